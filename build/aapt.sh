#!/usr/bin/env bash
# Unpacks each AAR (target/aar/NAME: res/, manifest; its classes, with Kotlin's module files, into target/classes, where javac,
# kotlinc and the tests find them), then makes com.hach.fleet.R, each AAR's R and the compiled
# resources (target/resources.ap_) with Debian's
# aapt, and tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=$(realpath -m "${2:-target}")
mkdir -p $t/classes
for file in $t/aar-files/*.aar; do
  aar=$t/aar/$(basename "$file" .aar)
  [ "$file" -nt "$aar" ] || continue
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  # Old aapt wants ids as items, no format on the framework's own attributes, and ids declared
  # where a layout names them first.
  find "$aar" -path '*/res/layout*' -name '*.xml' -exec sed -i -E 's|"@id/|"@+id/|g' {} +
  find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && (cd $t/classes && jar xf "$jar" && { [ ! -d META-INF ] || find META-INF -type f ! -name "*.kotlin_module" -delete; })
  done
done
res=(-S src/main/res)
packages=()
for aar in $t/aar/*/; do
  # Places' resources need a newer aapt; only its autocomplete widgets, which the app doesn't show, use them.
  [ "$(basename "$aar")" = places ] && continue
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$package" ] && packages+=("$package")
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.hach.fleet
PROPS
