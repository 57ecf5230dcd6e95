#!/usr/bin/env bash
# Makes, once, what lets the app's JVM reach the library server in place of readingroom.example:
# a self-signed certificate for the name (server.p12), a trust store that holds it (truststore.p12)
# and a hosts file that points the name at this machine. Usage: certs.sh <folder>
set -euo pipefail
dir=$1
mkdir -p "$dir"
cd "$dir"
if [ ! -f server.p12 ]; then
  keytool -genkeypair -alias readingroom -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=readingroom.example" -ext "SAN=dns:readingroom.example" \
    -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias readingroom -keystore server.p12 -storepass changeit -file server.cer
  rm -f truststore.p12
  keytool -importcert -noprompt -alias readingroom -file server.cer \
    -keystore truststore.p12 -storetype PKCS12 -storepass changeit
fi
echo "127.0.0.1 readingroom.example" > hosts
