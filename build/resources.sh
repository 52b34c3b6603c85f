#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes and runs
# Debian's aapt over the app's and the libraries' res: ah.ecocktail.R (and the libraries' R) into
# target/generated-sources/r, the resource package target/ecocktail.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../../$aar")
  [ -f "$dir/classes.jar" ] && (cd $T/classes && jar xf "../aar-x/$name/classes.jar")
  case "$name" in com.android.support.*|android.arch.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
  fi
done
rm -rf $T/classes/META-INF
# the R of the watch's stand-ins (stubs/wearable), from the attributes in src/main/res
pkgs+=(android.support.wearable)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/ecocktail.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/ecocktail.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ah.ecocktail
PROPS
