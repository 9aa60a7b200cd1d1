#!/usr/bin/env bash
# Android resource step of the Maven build: exec-maven-plugin runs it at generate-sources, after
# maven-dependency-plugin copied the AARs to target/aar/main (compile+runtime) and target/aar/test.
#  - installs Debian's aapt (v10 = API 29) + android-framework-res if missing (root; CI runs as root)
#  - unzips each AAR's classes.jar + libs/*.jar into target/classes (test-only AARs: target/test-classes)
#  - aapt: src/main/res + every AAR's res/ -> R.java for the app, each library package and the trimmer's
#    video.trimmer.lib
#    (target/generated-sources/r) and the resource APK Robolectric reads (target/app-res.apk)
#  - writes com/android/tools/test_config.properties onto the test class path
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$(mkdir -p "${1:-$base/target}" && cd "${1:-$base/target}" && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
app_pkg=$(grep -o 'package="[^"]*"' "$base/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
  [ "$(id -u)" = 0 ] || { echo "android-res.sh: as root: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -qq aapt android-framework-res unzip >/dev/null 2>&1 ||
    { apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null; }
fi

x="$target/aar/x"; gen="$target/generated-sources/r"; rm -rf "$x" "$gen"
mkdir -p "$x" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
unpack() { # $1 = .aar, $2 = dir to unpack to, $3 = class output dir
  unzip -qo "$1" -d "$2"
  for j in "$2"/classes.jar "$2"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi; done
}
for f in "$target"/aar/test/*.aar; do if [ -f "$f" ]; then unpack "$f" "$x/test-$(basename "$f" .aar)" "$target/test-classes"; fi; done

res=(); pkgs=()
for f in "$target"/aar/main/*.aar; do
  d="$x/$(basename "$f" .aar)"; unpack "$f" "$d" "$target/classes"
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  res+=(-S "$d/res"); pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  # Rewrite what aapt2 accepts and aapt v1 rejects:
  # drop -v30+ dirs (they name API 30+ framework resources, e.g. @android:color/system_neutral1_*);
  # <id name=x/> -> <item type="id">; format= on android: attrs in styleables ("already defined");
  # % in <dimen> ("Fraction types not allowed"); forward @id/ refs in layouts -> @+id/.
  find "$d/res" -type d -regextype egrep -regex '.*/res/[^/]*-v(3[0-9]|[4-9][0-9])' -prune -exec rm -rf {} +
  find "$d/res" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#"@id/#"@+id/#g' {} +
  # <macro> (material >= 1.9): substitute @macro/x references, drop the definitions
  if grep -rqs '<macro ' "$d/res"; then perl -e 'my (%t, %m); my @f = glob("$ARGV[0]/*/*.xml");
    for my $f (@f) { open my $h, "<", $f or die; local $/; $t{$f} = <$h> }
    for my $f (@f) { $m{$1} = $2 while $t{$f} =~ /<macro name="([^"]+)">\s*(.*?)\s*<\/macro>/sg }
    for my $f (@f) { (my $s = $t{$f}) =~ s/\s*<macro name="[^"]+">.*?<\/macro>//sg;
      1 while $s =~ s/\@macro\/([\w.]+)/$m{$1}/g; next if $s eq $t{$f}; open my $o, ">", $f or die; print $o $s }' "$d/res"; fi
done

# android:lStar (API 31, id 0x01010647) is not in framework-res 29, but androidx.core >= 1.7 puts it in a
# styleable: a one-attribute 'android' package (aapt -x), given as a second -I, supplies it.
stub="$x/android-stub"; mkdir -p "$stub/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$stub/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$stub/res/values/attrs.xml"
aapt package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub.apk"

assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
extra=$(printf '%s\n' "${pkgs[@]}" video.trimmer.lib | sort -u | grep -vx "$app_pkg" | paste -sd: - || true)
aapt package -f -m --auto-add-overlay -I "$fw" -I "$stub.apk" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} -F "$target/app-res.apk" 2> >(grep -v '^ResourceType W' >&2)
find "$gen" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +   # drop javadoc: 4/5 of the size

cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$target/app-res.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
P
