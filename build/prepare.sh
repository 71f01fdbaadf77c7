#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, runs aapt over the app's and the AARs' resources to make R and the resource
# apk, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports, beside the manifest's own package.
PACKAGES=(weaver.fw.com.weaverlibrary com.zalmevel.library.mlkitface com.lorsalia.sdk com.baidu.idl.face.platform.ui)
mkdir -p $T/classes $T/test-classes $T/aar-x
RES=()
unpack() { # $1 aar, $2 classes dir
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar-x/$name
  rm -rf "$dir"; unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  # The support library's res repeat AndroidX core's with other formats: its classes alone are used.
  if [ -d "$dir/res" ] && [ "$2" = "$T/classes" ] && [[ "$name" != support-* ]]; then
    # Debian's aapt rejects <id name=".."/> in values.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in $T/aars/main/*.aar; do [ -e "$aar" ] && unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$T/aars/main/$(basename "$aar")" ] && unpack "$aar" $T/test-classes
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
  -I $FRAMEWORK -F $T/app.ap_
# The first commit holds com/zalmevel/emobile7/Manifest.java, naming the same permissions.
rm -f $T/generated-sources/r/com/zalmevel/emobile7/Manifest.java
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.zalmevel.emobile7
PROPS
