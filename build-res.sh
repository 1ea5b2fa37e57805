#!/usr/bin/env bash
# Does the Android build's part that Maven can't: unpacks the AARs that Maven copied to
# target/aar (classes of the test ones to target/test-classes, the others to target/classes),
# then Debian's aapt makes R.java for the app and for each library package, and packages the
# manifest, res and assets into target/mylog.ap_, which Robolectric reads.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res)
pkgs=
for aar in target/aar/*/*.aar; do
    d=target/unpacked/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    classes=target/classes
    case $aar in target/aar/test/*) classes=target/test-classes;; esac
    unzip -qo "$d/classes.jar" -d "$classes"
    if [ -d "$d/res" ]; then
        # aapt v1 knows ids only in this form.
        find "$d/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
    fi
    pkgs=$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J target/generated-sources/r -F target/mylog.ap_
