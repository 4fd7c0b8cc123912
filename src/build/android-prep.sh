#!/usr/bin/env bash
# Android glue for a plain Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in phase generate-sources, after maven-dependency-plugin has copied
# the AAR dependencies to target/aar/main (compile+runtime scope) and target/aar/test (test scope):
#   bash src/build/android-prep.sh <project basedir> <project build dir>
# It
#  1. unpacks every AAR, puts its classes.jar (and libs/*.jar) contents into target/classes
#     (test AARs: target/test-classes), so kotlinc, javac and surefire see them;
#  2. patches AAR res/ for aapt v1 (aapt2-only syntax);
#  3. runs Debian's aapt (v1) on src/main/res + every AAR res/ against framework-res.apk (API 29)
#     plus framework-ext.apk (newer framework attrs), writing R.java for the app package and every
#     library package to target/generated-sources/r and the resource APK target/resources.ap_;
#  4. writes com/android/tools/test_config.properties (Robolectric binary resources) to target/test-classes.
set -euo pipefail
export LC_ALL=C   # same glob (and so -S / unpack) order on every machine
BASE=$(cd "$1" && pwd); OUT=$2
MANIFEST=$BASE/src/main/AndroidManifest.xml
AAR=$OUT/aar
FW_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "android-prep: '$tool' missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW_RES" ] || { echo "android-prep: $FW_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# unzip: exit 1 = warning (e.g. an -x pattern that matched nothing), 11 = nothing matched; both are fine here
uz() {
  local rc=0 out
  out=$(unzip -qo "$@" 2>&1) || rc=$?
  if [ -n "$out" ]; then printf '%s\n' "$out" | grep -v '^caution: excluded filename not matched' >&2 || true; fi
  case $rc in 0|1|11) ;; *) echo "android-prep: unzip $* failed ($rc)" >&2; exit $rc ;; esac
}

# 0. the app's sources: src/main/java less the files listed in excluded-sources.txt (not yet in the build)
SRC=$OUT/src-included
rm -rf "$SRC"; mkdir -p "$SRC"
( cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort \
    | { grep -vxF -f <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/excluded-sources.txt"; echo '//none//') || true; } \
    | xargs -r cp --parents -t "$SRC" )

# 1. unpack AARs (again only when the .aar is newer than its folder)
unpack() { # <folder with *.aar> <classes destination>
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    local d=${a%.aar}
    [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
    rm -rf "$d" "$d.part"; mkdir -p "$d.part"
    uz "$a" -d "$d.part" -x 'jni/*' 'lint.jar' 'annotations.zip'
    # (a Kotlin-multiplatform root AAR, e.g. lifecycle-viewmodel 2.8, holds only a manifest)
    if [ -f "$d.part/classes.jar" ]; then uz "$d.part/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'; fi
    for j in "$d.part"/libs/*.jar; do
      if [ -e "$j" ]; then uz "$j" -d "$2" -x 'META-INF/MANIFEST.MF'; fi
    done
    # 2. aapt v1 does not know aapt2's <id name=".."/> shorthand, and rejects a format on a
    #    framework attr inside <declare-styleable> ("Attribute android:X has already been defined")
    if [ -d "$d.part/res" ]; then
      find "$d.part/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt v1 wants an id declared (@+id) before a layout refers to it (@id); aapt2 does not
      find "$d.part/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    mv "$d.part" "$d"   # done: only now is the folder "newer than the .aar"
  done
}
unpack "$AAR/main" "$OUT/classes"
unpack "$AAR/test" "$OUT/test-classes"
# all classes.jar share one folder: warn if two of them hold the same file (e.g. META-INF/x.kotlin_module)
dups=$(for j in "$AAR"/main/*/classes.jar "$AAR"/test/*/classes.jar; do
         if [ -e "$j" ]; then unzip -Z1 "$j"; fi
       done | grep -v -e '/$' -e '^META-INF/MANIFEST.MF$' | sort | uniq -d || true)
if [ -n "$dups" ]; then
  echo "android-prep: WARNING: $(echo "$dups" | wc -l) files are in more than one AAR classes.jar (the last unpacked wins), e.g.:" >&2
  echo "$dups" | head -5 >&2 || true
fi

# 3. aapt
# framework attrs newer than API 29 (see src/build/framework-ext), as a second include package
aapt package -f -x -M "$BASE/src/build/framework-ext/AndroidManifest.xml" \
     -S "$BASE/src/build/framework-ext/res" -F "$OUT/framework-ext.apk"
res=(); pkgs=()
for d in "$AAR"/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # an R class is needed for each library that has resource symbols (R.txt not empty)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
GEN=$OUT/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
# the first -S wins over later ones; --auto-add-overlay lets the later ones add resources
rc=0
aapt package -f -m --auto-add-overlay \
     -M "$MANIFEST" \
     -S "$BASE/src/main/res" "${res[@]}" "${assets[@]}" \
     -I "$FW_RES" -I "$OUT/framework-ext.apk" \
     -J "$GEN" -F "$OUT/resources.ap_" \
     ${extra:+--extra-packages "$extra"} 2> "$OUT/aapt.log" || rc=$?
# framework-ext.apk's attr type is longer than framework-res's: libandroidfw warns about it, harmlessly
grep -v -e 'ResTable_typeSpec entry count inconsistent' -e 'is beyond type entryCount' "$OUT/aapt.log" >&2 || true
[ $rc -eq 0 ] || { echo "android-prep: aapt failed ($rc)" >&2; exit $rc; }

# 4. Robolectric's binary-resources configuration (keys read by Robolectric 4.18.1)
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
PROPS
echo "android-prep: $(ls "$AAR"/main/*.aar "$AAR"/test/*.aar 2>/dev/null | wc -l) AARs, R for the app and ${#pkgs[@]} library packages, $OUT/resources.ap_"
