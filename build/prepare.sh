#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin). Args: <basedir> <build dir> <app package>
# Needs: target/aars.txt (dependency:build-classpath of the AARs, in Maven's classpath order),
#        Debian packages aapt + android-framework-res.
set -euo pipefail
base=$1; tgt=$2; pkg=$3
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# 1. Sources: src/main/java and stubs/ minus the files listed in build/excluded-sources.txt
src=$tgt/src-main
rm -rf "$src"; mkdir -p "$src"
cp -a "$base/src/main/java/." "$src/"
if [ -d "$base/stubs" ]; then cp -a "$base/stubs/." "$src/"; fi
if [ -f "$base/build/excluded-sources.txt" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$base/build/excluded-sources.txt" | while read -r f; do
    if [ -n "$f" ]; then rm -f "$src/$f"; fi
  done
fi

# 2. AARs: unpack each, put classes.jar (and libs/*.jar) into target/classes, collect res dirs + packages
mkdir -p "$tgt/classes" "$tgt/aar"
res_args=(-S "$base/src/main/res")
# the fz copies bind com.welsatec.fz.R; com.umeng.union.R is given (fixed numbers, res/values/public.xml)
extra=(com.welsatec.fz)
tr ':' '\n' < "$tgt/aars.txt" > "$tgt/aars.lst"
while read -r aar; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$tgt/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    # SmartRefreshLayout is built against the old support library: point it at AndroidX
    case $name in refresh-*) python3 "$base/build/jetify.py" "$d/classes.jar";; esac
    # aapt v1 dialect: <id name=".."/> -> <item type="id" ..>; no format= on android: attrs in styleables
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -E -i \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
      # aapt v1 takes no forward reference to an id that a later view declares
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$tgt/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != com.umeng.union ]; then extra+=("$p"); fi
  fi
done < "$tgt/aars.lst"

# 3. aapt: R.java for the app and every library package, and the resources apk
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra_csv=$(IFS=:; echo "${extra[*]}")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${res_args[@]}" "${assets[@]}" \
  --custom-package "$pkg" --extra-packages "$extra_csv" \
  -J "$src" -F "$tgt/app-resources.ap_"

# 4. Robolectric test config (binary resources)
mkdir -p "$tgt/test-classes/com/android/tools"
mkdir -p "$tgt/assets-empty"
cat > "$tgt/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$tgt/app-resources.ap_
android_merged_assets=$( [ -d "$base/src/main/assets" ] && echo "$base/src/main/assets" || echo "$tgt/assets-empty" )
android_custom_package=$pkg
PROPS
echo "prepare.sh: $(( ${#res_args[@]} / 2 )) res dirs, ${#extra[@]} library packages"
