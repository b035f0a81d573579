#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources), after copy-dependencies has put the AARs in
# target/aar/main and target/aar/test:
#  - unpack each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes)
#  - aapt: R.java (final ids) for the app and every AAR package with resources, and target/res.apk
#  - test_config.properties, which points Robolectric at res.apk and the manifest
# Usage: android.sh <basedir> <target dir>
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk

# The AARs in resource order: dependents before dependencies (aapt lets the first -S win).
order="qmui material BaseRecyclerViewAdapterHelper glide gifdecoder butterknife butterknife-runtime
circleimageview multidex constraintlayout swiperefreshlayout viewpager2 appcompat appcompat-resources
fragment activity recyclerview transition coordinatorlayout cardview dynamicanimation
legacy-support-core-utils documentfile localbroadcastmanager print loader viewpager drawerlayout
cursoradapter customview vectordrawable-animated vectordrawable interpolator exifinterface
lifecycle-viewmodel-savedstate lifecycle-livedata lifecycle-livedata-core lifecycle-viewmodel savedstate
core lifecycle-runtime core-runtime versionedparcelable annotation-experimental tracing"

# unpack <aar> <dir to unpack it in> <classes dir>
unpack() {
  rm -rf "$2" && mkdir -p "$2" "$3"
  unzip -q -o "$1" -d "$2"
  for jar in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$3"
  done
  return 0
}

for aar in "$target"/aar/test/*.aar; do
  unpack "$aar" "$target/aar/x-test/$(basename "$aar" .aar)" "$target/test-classes"
done

listed=$(printf '%s\n' $order | sort)
found=$(cd "$target/aar/main" && ls *.aar | sed 's/\.aar$//' | sort)
if [ "$listed" != "$found" ]; then
  echo "android.sh: the order list differs from the AAR dependencies (< list, > pom):" >&2
  diff <(echo "$listed") <(echo "$found") >&2
  exit 1
fi

res=() pkgs=()
for name in $order; do
  dir="$target/aar/x/$name"
  unpack "$target/aar/main/$name.aar" "$dir" "$target/classes"
  if [ -d "$dir/res" ]; then
    # aapt1 does not know three aapt2-only forms these AARs use.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$extra" -J "$gen" -F "$target/res.apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/res.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.brarorio.redcat.tourguide
EOF
