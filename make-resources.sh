#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go on the class path (androidx.test
# ones on the test class path) and their res/ dirs to aapt, which makes the R classes and
# target/resources.ap_. The viewpagerindicator apklib gives its res/ and the two classes the app
# uses (CirclePageIndicator, PageIndicator) as sources. Last, writes Robolectric's test config.
set -e
target=$(cd "$1" && pwd); frameworkres=$2; base=$(pwd)
gen=$target/generated-sources/r; vpi=$target/generated-sources/vpi
mkdir -p "$gen" "$vpi" "$target/classes" "$target/test-classes/com/android/tools"
cd "$target/aar"
res=(); pkgs=com.viewpagerindicator
for f in *.aar; do
  d=x/${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case $f in androidx.test*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf x/vpi; mkdir -p x/vpi; unzip -qo com.viewpagerindicator.library-*.apklib -d x/vpi
mkdir -p "$vpi/com/viewpagerindicator"; cp x/vpi/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$vpi/com/viewpagerindicator/"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -S x/vpi/res --extra-packages "$pkgs" \
  -I "$frameworkres" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lordelor.demographic\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
