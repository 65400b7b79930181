#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): puts each AAR's classes.jar on the class path (it is
# unpacked into target/classes), makes R for the app and for every library package that has
# resources with Debian's aapt, and packs the resource apk that Robolectric loads through
# test_config.properties.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
packages=()
for file in $t/aars/*.aar; do
    aar=${file%.aar}
    unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $t/classes
    if [ -d "$aar/res" ]; then
        # aapt 1 wants an id declared before it is named, reads <id> as <item type="id"> and takes
        # no format on a framework attribute
        find "$aar/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
        find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.valratec.sky
PROPERTIES
