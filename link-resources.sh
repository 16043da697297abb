#!/usr/bin/env bash
# Links Capacitor's and the AARs' resources and code into target.
set -e
npm ci
mkdir -p target/aar target/r
cap=node_modules/@capacitor/android/capacitor/src/main
cp -r $cap/java/. target/r
res=(-S $cap/res)
for aar in $(sed -n 's/.*:aar=//p' target/dependencies); do
  dir=target/aar/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  unzip -qo $dir/classes.jar -d target/classes
  [ -d $dir/res ] && res+=(-S $dir/res)
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' target/aar/*/res/values/values.xml
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -A $cap/assets -m -J target/r -F target/app.apk \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --custom-package com.getcapacitor.android --extra-packages ${packages#:}
