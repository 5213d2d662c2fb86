#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR libraries, puts their classes in the
# build, links the app's resources with Debian's aapt, and checks that aapt's ids match R.java's.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aapt-r" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/aapt-r" "$T/generated-sources/aapt"

unpack() { # unpack AAR $1 and its classes.jar into $2
    local name
    name=$(basename "$1" .aar)
    unzip -qo "$1" -d "$T/aar/$name"
    if [ -f "$T/aar/$name/classes.jar" ]; then unzip -qo "$T/aar/$name/classes.jar" -d "$2"; fi
}
for f in "$T"/aars/*.aar; do unpack "$f" "$T/classes"; done
for f in "$T"/test-aars/*.aar; do [ -e "$f" ] && unpack "$f" "$T/test-aar-classes"; done

# Only androidx.core's res among the support libraries: support-compat's clashes with it on attribute
# formats, and both R classes come from this one link.
aapt package -f --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$T/aar/com.roomorama.caldroid/res" -S "$T/aar/androidx.core.core/res" -S "$T/aar/net.hockeyapp.android.HockeySDK/res" \
    -A src/main/assets -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/aapt-r" -m \
    --extra-packages com.caldroid:androidx.core:android.support.compat:net.hockeyapp.android

# The libraries' R classes are compiled; the app's R is the first commit's R.java.
(cd "$T/aapt-r" && find . -name R.java ! -path ./com/RaltaVan/adressstress/R.java -exec cp --parents {} ../generated-sources/aapt/ \;)

ids() { # "type.name value" for each int id in an R.java
    awk '/class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
         /int [A-Za-z0-9_]+ *= *0x/ { gsub(/[;=]/, " "); for (i = 1; i <= NF; i++) if ($i == "int") print type "." $(i + 1), tolower($(i + 2)) }' "$1" | sort
}
ids "$T/aapt-r/com/RaltaVan/adressstress/R.java" > "$T/aapt-ids.txt"
ids src/main/java/com/RaltaVan/adressstress/R.java > "$T/r-java-ids.txt"
# Each resource that R.java names must have the id that R.java gives it (res/values/public.xml pins them).
wrong=$(join "$T/aapt-ids.txt" "$T/r-java-ids.txt" | awk '$2 != $3')
if [ -n "$wrong" ]; then
    echo "ids that aapt assigned otherwise than R.java (name, aapt, R.java):"; echo "$wrong"; exit 1
fi

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.RaltaVan.adressstress
PROPS
