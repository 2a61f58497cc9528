# Run by the build: brings the androidx AARs, puts their classes and R classes in target/classes, and
# links their resources with the app's by Debian's aapt into target/app.apk, which Robolectric reads.
set -e
mkdir -p target && cd target
# Each AAR comes without its dependencies, which their POMs name as jars that Maven can't find.
for aar in androidx.compose.ui:ui{,-geometry,-graphics,-text,-unit,-util}-android:1.7.6 \
  androidx.compose.foundation:foundation{,-layout}-android:1.7.6 androidx.compose.animation:animation{,-core}-android:1.7.6 \
  androidx.compose.runtime:runtime{,-saveable}-android:1.7.6 \
  androidx.compose.material3:material3-android:1.3.1 androidx.compose.material:material-ripple-android:1.7.0 \
  androidx.activity:activity{,-compose}:1.9.3 androidx.savedstate:savedstate:1.2.1 androidx.core:core{,-ktx}:1.13.1 \
  androidx.lifecycle:lifecycle-{runtime-android,runtime-compose-android,viewmodel-android,viewmodel-savedstate}:2.8.7 \
  androidx.emoji2:emoji2:1.3.0 androidx.graphics:graphics-path:1.0.1 androidx.test:monitor:1.8.0 \
  androidx.customview:customview-poolingcontainer:1.0.0 androidx.arch.core:core-runtime:2.2.0 \
  androidx.annotation:annotation-experimental:1.4.1; do
  IFS=: read group artifact version <<< $aar
  dependencies+="<dependency><groupId>$group</groupId><artifactId>$artifact</artifactId><version>$version</version>
    <type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done
rm -rf aar gen && mkdir aar gen && mkdir -p classes
echo "<project><modelVersion>4.0.0</modelVersion><groupId>aar</groupId><artifactId>aar</artifactId><version>1</version>
  <dependencies>$dependencies</dependencies></project>" > aar/pom.xml
mvn -B -q -f aar/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=$PWD/aar
for aar in aar/*.aar; do
  dir=${aar%.aar} && mkdir $dir && (cd $dir && jar xf ../${aar#aar/})
  (cd classes && jar xf ../$dir/classes.jar)
  res+=" -S $dir/res" && packages+=:$(grep -o 'package="[^"]*' $dir/AndroidManifest.xml | cut -c10-)
  # aapt 1 reads <id name=".."/> only as <item type="id" name=".."/>, and API 29 lacks android:lStar.
  sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' $dir/res/values/values.xml 2>/dev/null || true
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $res --extra-packages ${packages#:} -J gen -F app.apk
# The app's own R is the hand-kept src/main/java/com/example/smartbee/R.java.
rm gen/com/example/smartbee/R.java
javac -d classes $(find gen -name R.java)
