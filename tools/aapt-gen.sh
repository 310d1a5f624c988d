#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  bash tools/aapt-gen.sh <basedir> <build dir>
#
# 1. Unpacks every .aar that maven-dependency-plugin copied to <build>/aar-files/all/ into
#    <build>/aar/<groupId>.<artifactId>/ and extracts its classes.jar (+ libs/*.jar) into
#      <build>/classes       if the AAR is also in aar-files/main/ (compile/runtime scope), or
#      <build>/test-classes  otherwise (test-only AARs, e.g. androidx.test:monitor from Robolectric).
#    Both folders are on Maven's javac/surefire classpaths, so nothing else needs wiring.
# 2. Runs Debian's aapt (v1) once over the app's res/ and the main AARs' res/ dirs to
#      - generate R.java for com.jalmenix.phone and for every AAR package with resources
#        (--extra-packages) into <build>/generated-sources/r (added as a source root by the pom),
#      - write the compiled resources + binary manifest to <build>/resources.apk (for Robolectric).
# Needs: bash, unzip, sed, sort, paste; Debian packages aapt and android-framework-res.
set -euo pipefail
BASE=$1
OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "aapt-gen: '$tool' not found (apt-get install aapt unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "aapt-gen: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

res_args=(-S "$BASE/src/main/res")   # app resources first: the leftmost -S wins on conflicts
pkgs=()
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes"
shopt -s nullglob
for aar in "$OUT"/aar-files/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$OUT/aar/$name
  if [ -f "$OUT/aar-files/main/$name.aar" ]; then main=1; dest=$OUT/classes; else main=0; dest=$OUT/test-classes; fi
  # unpack each .aar once (stamp file); re-extract its classes when the unpack is newer than the marker
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt2-only syntax in newer AARs that aapt v1 rejects; both rewrites keep the meaning:
    #  <id name="x"/>                           -> <item type="id" name="x"/>  (lifecycle 2.3, savedstate 1.1)
    #  <attr format="dimension" name="android:x"/> -> <attr name="android:x"/>  (constraintlayout 2.x;
    #     a framework attr's format is the framework's, aapt v1 calls it "already defined")
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  marker=$dest/META-INF/aar-extracted/$name
  if [ ! -f "$marker" ] || [ "$dir/.unpacked" -nt "$marker" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    mkdir -p "$(dirname "$marker")"; touch "$marker"
  fi
  [ "$main" = 1 ] || continue
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then          # the library has resources, so its code uses <package>.R
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  fi
done
pkgs+=(com.jalmenix.web)   # the app's web package reads R.color too
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen=$OUT/generated-sources/r
apk=$OUT/resources.apk
# Up to date? (nothing in res/, the manifest or the unpacked AARs is newer than the last apk)
if [ -f "$apk" ] && [ -d "$gen" ] && \
   [ -z "$(find "$BASE/src/main/res" "$MANIFEST" "$OUT/aar" -newer "$apk" -print -quit)" ]; then
  echo "aapt-gen: R.java and resources.apk are up to date"
  exit 0
fi
rm -rf "$gen" "$apk"; mkdir -p "$gen"
cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}"
     --extra-packages "$extra" -J "$gen" -F "$apk")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${cmd[@]}"
