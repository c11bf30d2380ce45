#!/usr/bin/env bash
# Run by pom.xml before compiling: puts the androidx classes into target/classes (Maven can't resolve
# their POMs) and packages the resources with Debian's aapt for Robolectric.
set -e
cd "$(dirname "$0")"
T=target/androidx
[ -f $T/done ] && exit 0
rm -rf $T/r; mkdir -p $T/r target/classes/com/android/tools
deps=""
for d in activity:activity:1.9.3 activity:activity-compose:1.9.3 annotation:annotation-jvm:1.8.1:jar \
  annotation:annotation-experimental:1.4.1 arch.core:core-common:2.2.0:jar arch.core:core-runtime:2.2.0 \
  autofill:autofill:1.0.0 collection:collection-jvm:1.4.4:jar compose.animation:animation-android:1.7.5 \
  compose.animation:animation-core-android:1.7.5 compose.foundation:foundation-android:1.7.5 \
  compose.foundation:foundation-layout-android:1.7.5 compose.material:material-ripple-android:1.7.5 \
  compose.material3:material3-android:1.3.1 compose.runtime:runtime-android:1.7.5 \
  compose.runtime:runtime-saveable-android:1.7.5 compose.ui:ui-android:1.7.5 compose.ui:ui-geometry-android:1.7.5 \
  compose.ui:ui-graphics-android:1.7.5 compose.ui:ui-text-android:1.7.5 compose.ui:ui-unit-android:1.7.5 \
  compose.ui:ui-util-android:1.7.5 core:core:1.13.1 core:core-ktx:1.13.1 customview:customview-poolingcontainer:1.0.0 \
  datastore:datastore-android:1.1.1 datastore:datastore-core-android:1.1.1 datastore:datastore-core-okio-jvm:1.1.1:jar \
  datastore:datastore-preferences-android:1.1.1 datastore:datastore-preferences-core-jvm:1.1.1:jar emoji2:emoji2:1.3.0 \
  graphics:graphics-path:1.0.1 lifecycle:lifecycle-common-jvm:2.8.7:jar lifecycle:lifecycle-livedata-core:2.8.7 \
  lifecycle:lifecycle-process:2.8.7 lifecycle:lifecycle-runtime-android:2.8.7 lifecycle:lifecycle-runtime-compose-android:2.8.7 \
  lifecycle:lifecycle-viewmodel-android:2.8.7 lifecycle:lifecycle-viewmodel-compose-android:2.8.7 \
  lifecycle:lifecycle-viewmodel-savedstate:2.8.7 savedstate:savedstate:1.2.1 savedstate:savedstate-ktx:1.2.1 \
  startup:startup-runtime:1.1.1 tracing:tracing:1.0.0 versionedparcelable:versionedparcelable:1.1.1 test:monitor:1.8.0 \
  test.espresso:espresso-idling-resource:3.7.0; do
  IFS=: read g a v t <<< "$d"
  deps+="<dependency><groupId>androidx.$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-aar}</type>
<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version>
<dependencies>$deps</dependencies></project>" > $T/pom.xml
mvn -q -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=lib
pkgs="" overlays=""
for f in $T/lib/*; do
  n=$(basename "$f" | sed 's/\.[^.]*$//')
  if [[ $f == *.jar ]]; then unzip -qo "$f" -d target/classes; continue; fi
  mkdir -p $T/aar/$n && unzip -qo "$f" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -qo $T/aar/$n/classes.jar -d target/classes
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)
  if [ -d $T/aar/$n/res ] && [ -n "$(ls $T/aar/$n/res)" ]; then
    find $T/aar/$n/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    overlays+=" -S $T/aar/$n/res"
  fi
done
aapt package -f --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml -S src/main/res $overlays \
  -I /usr/share/android-framework-res/framework-res.apk -m -J $T/r -F $T/app.apk
rm $T/r/rs/valrovex/saas/R.java
javac -nowarn -d target/classes $(find $T/r -name R.java)
echo "android_resource_apk=$PWD/$T/app.apk" > target/classes/com/android/tools/test_config.properties
touch $T/done
