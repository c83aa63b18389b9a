#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that copy-dependencies put in target/aars,
# makes R and the resource package (target/app.ap_) with aapt, and the self-signed certificate
# that the places-search stand-in in stubs/ serves for maps.googleapis.com, with a trust store for it.
set -euo pipefail
fw="$1"
t=target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$t/aar/$n"
    unzip -qo "$a" -d "$d"
    case "$n" in
        androidx.test*) out="$t/test-classes" ;;
        *) out="$t/classes" ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$t/generated-sources/r" -F "$t/app.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat
if [ ! -f "$t/stub-trust.p12" ]; then
    rm -f "$t/stub-keystore.p12" "$t/stub.cer"
    keytool -genkeypair -keystore "$t/stub-keystore.p12" -storetype PKCS12 -storepass changeit -alias stub \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=maps.googleapis.com -ext SAN=dns:maps.googleapis.com
    keytool -exportcert -keystore "$t/stub-keystore.p12" -storepass changeit -alias stub -file "$t/stub.cer"
    keytool -importcert -noprompt -keystore "$t/stub-trust.p12" -storetype PKCS12 -storepass changeit \
        -alias stub -file "$t/stub.cer"
fi
