#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml), after the AARs were copied to target/aars: unpacks them,
# puts their classes into target/classes, runs Debian's aapt over the app's and the AARs' resources
# (R into target/generated-sources/r, the resource package into target/resources.ap_) and writes the
# file through which Robolectric finds the manifest, resources and assets.
set -euo pipefail
framework=$1
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know aapt2's short <id name="x"/> form.
        find "$d/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" "${assets[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.seldaza.fantasy_dragon_mod_minecraft_mcpe
PROPS
# The description host, mod-info.example, is pointed at this machine by settings only (pom.xml's
# argLine): a hosts file, and a self-signed key for that name that stubs/DescriptionServer.java serves
# with and the app trusts. The key is made once, so a running server and the tests agree on it.
printf '127.0.0.1 mod-info.example localhost\n' > $t/hosts
if [ ! -f $t/mod-info.p12 ]; then
    keytool -genkeypair -alias mod-info -keyalg RSA -keysize 2048 -validity 3650 -dname CN=mod-info.example \
        -ext SAN=dns:mod-info.example -storetype PKCS12 -keystore $t/mod-info.p12 \
        -storepass changeit -keypass changeit
fi
