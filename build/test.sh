#!/usr/bin/env bash
# Developer test run, beside Maven: compiles the given test files against OUT/classes (from build/check.sh,
# best after --closure) and runs them with JUnit under Robolectric, with OUT's resources.
# Usage: build/test.sh OUT src/test/java/.../SomeTest.java [...]
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=${1:?out dir}; shift
rm -rf "$OUT/test-classes"; mkdir -p "$OUT/test-classes/com/android/tools"
CP="$OUT/classes:target/aar-classes:target/test-classes:$(cat target/classpath.txt)"
javac -nowarn -encoding UTF-8 -proc:none -sourcepath src/test/java -cp "$CP" -d "$OUT/test-classes" "$@" src/test/java/com/epson/gps/sportsmonitor/ServiceHost.java $(find stubs/devices -name "*.java" 2>/dev/null) || exit 1
cp -r src/test/resources/. "$OUT/test-classes/"
sed -i "s|^android_resource_apk=.*|android_resource_apk=$OUT/resources.ap_|" "$OUT/test-classes/com/android/tools/test_config.properties"
classes=$(for f in "$@"; do sed -n 's/^package \(.*\);/\1/p' "$f" | head -1 | tr -d '\n'; echo ".$(basename "$f" .java)"; done)
java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -cp "$OUT/test-classes:$CP" org.junit.runner.JUnitCore $classes
