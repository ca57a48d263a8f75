#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR dependency (all scopes, file names prefixed with the groupId) to target/aar.
# Needs Debian's packages aapt and android-framework-res (and unzip).
#  1. unpacks each AAR and puts the classes of its classes.jar (and libs/*.jar) into
#     target/classes, where javac and surefire find them (Maven puts no AAR on a class path);
#  2. runs aapt once over the app's res/ and the AARs' res/: R.java for the app package and for
#     every library package (--extra-packages), compiled here into target/classes, and the binary
#     resource package target/resources.ap_ that Robolectric loads;
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PACKAGE=hu.jalmetra.newsmix
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-prep: needs 'apt-get install aapt android-framework-res'" >&2
  exit 1
fi
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res=() pkgs=()
# Glob order puts androidx.* before com.android.support.*: where androidx.core 1.0.0 (brought by
# firebase-messaging) and support-compat 28.0.0 hold the same class, the support library's wins.
for aar in "$T"/aar/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
  done
  has_res=$(ls -A "$d/res" 2>/dev/null || true)
  # The androidx.* AARs repeat the support library's resources under the same names, some with
  # another format, which aapt rejects ("already defined with incompatible format"): skip theirs.
  if [ -n "$has_res" ] && [[ $(basename "$aar") != androidx.* ]]; then
    res+=(-S "$d/res")
  fi
  # A library whose R.txt or res/ is not empty gets its own <package>.R.
  if [ -n "$has_res" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# The app's res/ comes first: with several -S, the first one that has a resource wins.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

javac -nowarn -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
