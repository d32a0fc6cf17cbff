#!/bin/bash
# Builds the app and runs its Robolectric test.
set -e
npm i --no-save @capacitor/android@6.2.1
java -jar /usr/share/java/ivy.jar -retrieve 'target/lib/[artifact]-[revision].[ext]'
cap=node_modules/@capacitor/android/capacitor/src/main
res="-S src/main/res -S $cap/res"
mkdir -p target/aar target/gen
for aar in target/lib/*.aar; do
  dir=target/aar/${aar##*/}
  unzip -qo $aar -d $dir
  unzip -qo $dir/classes.jar -d target/classes
  [ -d $dir/res ] && res+=" -S $dir/res"
  pkgs+=:$(grep -Po 'package="\K[^"]+' $dir/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' target/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I target/lib/android-all-*.jar $res \
  -A src/main/assets -A $cap/assets -J target/gen --custom-package com.getcapacitor.android \
  --extra-packages $pkgs -F target/res.apk
cp=target/lib/*:target/classes:src/test/resources
javac -d target/classes -cp "$cp" $(find src/*/java $cap/java target/gen -name '*.java')
java -cp "$cp" org.junit.runner.JUnitCore com.galnotec.app.MainActivityTest
