#!/bin/bash
# Makes the TLS certificate of the stand-in HTTPS server (stubs/java/stub/server) for every host name
# in stubs/hosts: <build dir>/stub-certs/server.p12 and a truststore.p12 trusting it (password changeit).
set -e
dir="$1/stub-certs"
[ -f "$dir/server.p12" ] && [ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.cer"
san=$(grep -v '^#' "$(dirname "$0")/../stubs/hosts" | awk '{printf "%sdns:%s", (n++ ? "," : ""), $2}')
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub.example" -ext "san=$san,ip:127.0.0.1" >/dev/null 2>&1
keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias server -file "$dir/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit \
    -alias stub-server -file "$dir/server.cer" >/dev/null 2>&1
