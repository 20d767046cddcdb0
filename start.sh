#!/usr/bin/env bash
# Starts the web interface in Jetty at http://localhost:8080/ against a fresh copy of the
# stand-in print server (stubs/printserver) made under target/. The program's working folder is
# two levels below that copy's root, where it reads WebUIStringTable.xml and keeps Preview/.
set -euo pipefail
cd "$(dirname "$0")"
copy=target/printserver
rm -rf "$copy"
mkdir -p target
cp -r stubs/printserver "$copy"
mkdir -p "$copy/web/app"
cp src/main/resources/WebUIStringTable.xml "$copy/web/app/"
cd "$copy/web/app"
exec mvn -B -f ../../../../pom.xml jetty:run "$@"
