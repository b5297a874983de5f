#!/usr/bin/env bash
# Developer check, beside Maven (run `mvn -q generate-sources` once first, for the AARs and the class path).
#   build/check.sh OUT            compiles the whole tree (all of src/main/java, stubs/, R made from src/main/res;
#                                 build/left-out.txt is ignored) into OUT; javac's messages in OUT/errors.txt
#   build/check.sh --closure OUT  drops the files with errors until the rest compiles: OUT/included.txt,
#                                 OUT/left-out.txt (first-commit files that don't compile yet), OUT/classes
set -uo pipefail
cd "$(dirname "$0")/.."
closure=0; [ "${1:-}" = --closure ] && { closure=1; shift; }
OUT=${1:?out dir}; shift
rm -rf "$OUT/gen"; mkdir -p "$OUT/gen" "$OUT/classes"
# aapt2: attrs are pinned to the first commit's type 0x7f03, which aapt (1) refuses ("First type is not attr")
rm -rf "$OUT/flat"; mkdir -p "$OUT/flat"; overlays=(); pkgs=()
for d in target/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$OUT/flat/$(basename "$d").zip" || exit 1
    overlays+=(-R "$OUT/flat/$(basename "$d").zip"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(IFS=:; echo "com.epson.pulsenseview:${pkgs[*]}")
{ aapt2 compile --dir src/main/res -o "$OUT/flat/app.zip" && aapt2 link -o "$OUT/resources.ap_" --manifest src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk --java "$OUT/gen" --extra-packages "$extra" -A src/main/assets \
  --auto-add-overlay "${overlays[@]}" -R "$OUT/flat/app.zip"; } > "$OUT/aapt.txt" 2>&1 || { cat "$OUT/aapt.txt"; exit 1; }
find src/main/java stubs "$OUT/gen" -name '*.java' 2>/dev/null \
  | grep -v -e '^src/main/java/com/epson/gps/sportsmonitor/R\.java$' -e 'sportsmonitor/R\$raw\.java$' -e '^src/main/java/com/epson/gps/sportsmonitor/ResourceIds\.java$' -e 'pulsenseview/R\$id\.java$' > "$OUT/sources.txt"
LOMBOK=$(tr ':' '\n' < target/classpath.txt | grep lombok | head -1)
compile() {
  rm -rf "$OUT/classes"; mkdir -p "$OUT/classes"
  javac ${2:-} -J-Xmx4g -nowarn -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -encoding UTF-8 -proc:full -processorpath "$LOMBOK" \
    -cp "target/aar-classes:$(cat target/classpath.txt)" -d "$OUT/classes" @"$1" > "$OUT/errors.txt" 2>&1
  grep -c ': error:' "$OUT/errors.txt"
}
if [ $closure = 0 ]; then echo "errors: $(compile "$OUT/sources.txt" -XDshould-stop.ifNoError=FLOW)  (full list: $OUT/errors.txt)"; exit 0; fi
cp "$OUT/sources.txt" "$OUT/included.txt"
for i in $(seq 1 60); do
  n=$(compile "$OUT/included.txt"); echo "round $i: $(wc -l < "$OUT/included.txt") files, $n errors"
  gone=$(sed -n 's/^error: file not found: //p' "$OUT/errors.txt")
  if [ -n "$gone" ]; then grep -vxF "$gone" "$OUT/included.txt" > "$OUT/next.txt"; mv "$OUT/next.txt" "$OUT/included.txt"; continue; fi
  [ "$n" = 0 ] && break
  grep ': error:' "$OUT/errors.txt" | sed 's/:[0-9]*: error:.*//' | sort -u > "$OUT/bad.txt"
  [ -s "$OUT/bad.txt" ] || { head "$OUT/errors.txt"; exit 1; }
  grep -vxFf "$OUT/bad.txt" "$OUT/included.txt" > "$OUT/next.txt"; mv "$OUT/next.txt" "$OUT/included.txt"
done
grep '^src/main/java/' "$OUT/sources.txt" | grep -vxFf "$OUT/included.txt" | sed 's|^src/main/java/||' | sort > "$OUT/left-out.txt"
echo "left out: $(wc -l < "$OUT/left-out.txt") first-commit files ($OUT/left-out.txt)"
