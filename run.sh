#!/usr/bin/env bash
# Starts the NFCTest MIDlet in MicroEmulator's window. -D settings given here go to the Java VM
# (for example -Dnfc.llcp.link=127.0.0.1:7650), any other argument to MicroEmulator
# (for example --propertiesjad nfctest.jad).
set -e
cd "$(dirname "$0")"
mvn -q -B compile
jvm=()
emulator=()
for arg in "$@"; do
    case "$arg" in
        -D*) jvm+=("$arg") ;;
        *) emulator+=("$arg") ;;
    esac
done
exec java -Djava.library.path=target/classes -Dfileconn.dir.memorycard=file:///e/ "${jvm[@]}" \
    -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main \
    --appclassloader system \
    --impl org.microemu.cldc.file.FileSystem \
    --impl com.nokia.mid.impl.isa.io.protocol.external.nfc.DeviceNatives \
    "${emulator[@]}" com.nokia.nfc.app.test.manual.NFCTest
