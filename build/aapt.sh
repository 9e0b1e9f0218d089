#!/bin/bash
# Unpacks the AAR and apklib dependencies (Maven puts no AAR on a class path) and runs Debian's aapt
# over the app's resources and theirs, making R for the app and each library package.
set -e
T=target
rm -rf $T/aar $T/apklib-src $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/apklib-src $T/generated-sources/r
RES=(); PKGS=()
# One folder per file name, extension kept: PhotoView's library.aar and ViewPagerIndicator's library.apklib differ only there.
for f in $T/aar-files/*; do
  n=$(basename "$f"); d=$T/aar/$n
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/src" ] && cp -r "$d/src/." $T/apklib-src/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# API 35's LinearLayout made hasDividerBeforeChildAt protected; the library's private override no longer compiles.
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' $T/apklib-src/com/viewpagerindicator/IcsLinearLayout.java
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  ${EXTRA:+--extra-packages $EXTRA} -I /usr/share/android-framework-res/framework-res.apk \
  $([ -d src/main/assets ] && echo -A src/main/assets) -J $T/generated-sources/r -F $T/resources.ap_
