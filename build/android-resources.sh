#!/usr/bin/env bash
# Runs inside `mvn` (generate-sources), after the AARs are copied to target/aars; it unpacks each, then:
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into target/classes
#     (test-only AARs into target/test-classes);
#  2. compiles src/main/res with every AAR's res/ in one Debian aapt run, which writes the R classes
#     of the app, of its own extra packages and of the libraries (same ids), and the resource apk that
#     Robolectric reads (target/resources.ap_, named in src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/generated-sources/r"

# Packages whose R classes the app's own code imports.
packages=(com.dordevo.auto mh.awesome.melody.ext mh.awesome.ui.permission mh.awesome.upgrade)
res_args=()
for file in "$target"/aars/*.aar; do
  aar="${file%.aar}"
  [ "$file" -nt "$aar" ] && rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for lib in "$aar"/libs/*.jar; do
    [ -f "$lib" ] && unzip -qo "$lib" -d "$target/classes"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt 1 predates some forms of newer AARs: the <id name=".."/> short form, a format given again
    # to a framework attribute, and a layout's @id reference to an id that the layout declares later.
    find "$aar/res" -name '*.xml' -print0 | xargs -0 sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' -e 's|"@id/|"@+id/|g' \
      -e '/<attr name="android:lStar"\/>/d'
    res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# Test-only AARs (Robolectric's androidx.test) go to the test class path.
mkdir -p "$target/test-classes"
for file in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$file")" ] && continue
  unzip -p "$file" classes.jar > "$target/test-aars/classes.jar" && unzip -qo "$target/test-aars/classes.jar" -d "$target/test-classes"
done
rm -f "$target/test-aars/classes.jar"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework_res" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

# android:lStar (API 31) is not in the API 29 framework that aapt 1 links against: core's colour-state-list
# inflater reads the library's own lStar attribute in its place, which the same XML sets.
find "$target/generated-sources/r" -name R.java -print0 | xargs -0 sed -i \
  's|^\(\s*public static \(final \)\?int ColorStateListItem_\)lStar\s*=\s*\([0-9]*\);|&\n\1android_lStar=\3;|'
