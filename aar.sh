#!/usr/bin/env bash
# Called by the pom (antrun, generate-sources) after maven-dependency-plugin copied every AAR
# to target/aar-files. Puts each AAR's classes.jar (+ libs/*.jar) into target/classes, so they are
# on the compile and test class paths. Then compiles app res + every AAR's res with Debian's aapt (v1) against API-29 framework-res,
# writes R.java for the app package and every library package, the resources APK Robolectric
# loads, and com/android/tools/test_config.properties for Robolectric (binary resources mode).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if ! { command -v aapt && command -v unzip && [ -f "$FW" ]; } >/dev/null; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then   # clean machine / CI: install once
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "need: apt-get install aapt android-framework-res unzip" >&2; exit 1
  fi
fi
rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  # exit code 11 = some of the patterns matched nothing (no res/, no libs/ ...)
  unzip -qo "$f" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml 'assets/*' -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' '*/R.class' '*/R$*.class' -d "$T/classes" 2>/dev/null || [ $? -eq 11 ]; }
  done
done
# aapt2-only syntax in AAR values that aapt1 rejects: <id name=".."/> and format="" on android: attrs
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
# aapt1 cannot resolve a forward @id/ reference inside one layout: make every one an @+id/
find "$T/aar" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
MANIFEST=src/main/AndroidManifest.xml
args=(-S src/main/res)          # first -S wins; later ones are overlays
[ -d src/main/assets ] && args+=(-A src/main/assets)
pkgs=()
while IFS= read -r m; do
  d=$(dirname "$m")
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done < <(find "$T/aar" -name AndroidManifest.xml | sort)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" "${args[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
P
echo "aapt: R for $APP_PKG + $(echo "$extra" | tr : '\n' | wc -l) library packages, $(printf "%s\n" "${args[@]}" | grep -c -- "^-S$") res dirs"
# the backend stand-in's self-signed certificate (https), naming every host of stubs/hosts; the app's JVM trusts this store
KS="$T/stub-keystore.p12"
if [ ! -f "$KS" ]; then
  san=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127' | grep . | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
    -ext "san=$san,ip:127.0.0.1" -storetype PKCS12 -keystore "$KS" -storepass stubpass -keypass stubpass >/dev/null 2>&1
fi
