#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Needs bash, unzip, aapt (Debian: aapt, android-framework-res).
#   $1 basedir  $2 build dir (target)  $3 app package (= package of AndroidManifest.xml)
#   $4 extra app-level R packages, colon separated ("" for none)  $5 framework-res.apk
# In:  target/aar/main/*.aar, target/aar/test/*.aar (maven-dependency-plugin copy-dependencies)
# Out: AAR classes unzipped into target/classes (test-only AARs into target/test-classes),
#      target/generated-sources/r/**/R.java, target/resources.ap_ (binary resources for Robolectric),
#      target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; EXTRA=${4:-}; FW=${5:-/usr/share/android-framework-res/framework-res.apk}
X=$OUT/aar-exploded; GEN=$OUT/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes"

shopt -s nullglob

explode() {  # $1 aar  $2 where its classes go
  local d=$X/$(basename "$1" .aar) j
  mkdir -p "$d"; unzip -qq -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

sargs=(); pkgs=()
for aar in "$OUT"/aar/main/*.aar; do
  explode "$aar" "$OUT/classes"
  d=$X/$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # the old support library (material-dialogs') has androidx's resources under the same names, which aapt
  # refuses twice: androidx's stand for both, and its R packages get them too
  if [[ $pkg != android.support.* ]] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "$d/res"); fi
  # AAR classes.jar has no R classes; a library whose bytecode names <pkg>/R$... needs one generated.
  # (grep -c, not -q: -q closes the pipe early and pipefail then reports unzip's SIGPIPE)
  if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\\$")" != 0 ]; then
    pkgs+=("$pkg")
  fi
done
for aar in "$OUT"/aar/test/*.aar; do   # test-only AARs (androidx.test:monitor, espresso-idling-resource from Robolectric)
  [ -f "$OUT/aar/main/$(basename "$aar")" ] && continue
  explode "$aar" "$OUT/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
[ -n "$EXTRA" ] && extra="$EXTRA${extra:+:$extra}"
echo "[android-prepare] R packages: $APP_PKG${extra:+:$extra}"
aargs=()
[ -d "$BASE/src/main/assets" ] && aargs+=(-A "$BASE/src/main/assets")
# app res first (highest priority), then every AAR's res as overlay
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${sargs[@]}" "${aargs[@]}" \
  -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$OUT/resources.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
