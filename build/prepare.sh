#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes, makes R and target/resources.ap_
# with Debian's aapt2, and lays the compiled source tree in target/src-main (src/main/java less
# build/left-out.txt and the first commit's R tables, plus stubs/).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/gen
rm -rf $T/flat; mkdir -p $T/flat
pkgs=(); resdirs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar/$name
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
  dest=$T/classes; case "$name" in androidx.test.*) dest=$T/test-classes;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo -d "$dest" "$d/classes.jar"
    case "$name" in androidx.test.*) ;; *) unzip -qo -d $T/aar-classes "$d/classes.jar";; esac; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/flat/$name.zip"
    resdirs+=(-R "$T/flat/$name.zip")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "com.epson.pulsenseview:${pkgs[*]}")
rm -rf $T/gen; mkdir -p $T/gen
# aapt2: attrs are pinned to the first commit's type 0x7f03, which aapt (1) refuses ("First type is not attr")
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ --manifest src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  --java $T/gen --extra-packages "$extra" -A src/main/assets --auto-add-overlay "${resdirs[@]}" -R $T/flat/app.zip
# R's numbers are inlined where they are read: compile the app and stubs whole each time
rm -rf $T/classes/com $T/classes/net $T/classes/stubs $T/classes/android/support/v13 $T/test-classes/com $T/test-classes/stubs
# source tree: symlinks, so compile errors name the real files
rm -rf $T/src-main; mkdir -p $T/src-main
skip=$(mktemp)
{ { grep -v '^\s*#' build/left-out.txt || true; } | sed '/^\s*$/d'
  printf '%s\n' com/epson/gps/sportsmonitor/R.java 'com/epson/gps/sportsmonitor/R$raw.java' \
    com/epson/gps/sportsmonitor/ResourceIds.java 'com/epson/pulsenseview/R$id.java'; } > "$skip"
( cd src/main/java && find . -name '*.java' | sed 's|^\./||' ) | python3 -c '
import sys
skip=[l.strip().rstrip("/") for l in open(sys.argv[1]) if l.strip()]
ex=set(skip); pre=tuple(s+"/" for s in skip)
for f in sys.stdin:
    f=f.strip()
    if f in ex or f.startswith(pre): continue
    print(f)' "$skip" | while read -r f; do mkdir -p "$T/src-main/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/src-main/$f"; done
rm -f "$skip"
if [ -d stubs ]; then ( cd stubs && find . -path ./devices -prune -o -name '*.java' -print | sed 's|^\./||' ) | while read -r f; do
  mkdir -p "$T/src-main/$(dirname "$f")"; ln -s "$PWD/stubs/$f" "$T/src-main/$f"; done; fi
cp -r $T/gen/. $T/src-main/
