#!/usr/bin/env bash
# Called by Maven in generate-sources: puts the unpacked AARs' classes on the class path
# (target/classes), makes R with Debian's aapt for the app and every AAR, and writes the
# resource package and the config that Robolectric reads.
set -euo pipefail
target=$1
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  [ -d "$aars/$name" ] && [ "$aars/$name" -nt "$file" ] || { rm -rf "$aars/$name"; unzip -qo "$file" -d "$aars/$name"; }
done
for aar in "$aars"/*/; do
  aar=${aar%/}
  dest=$target/classes
  [[ $(basename "$aar") == test-* ]] && dest=$target/test-classes
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$dest"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # Debian's aapt rejects <id name="..."/> in values files: rewrite to <item type="id" .../>.
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i -E \
      's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$aar/res")
  fi
  package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.tallatix.android
PROPS
