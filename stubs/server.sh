#!/bin/sh
# Helper of the stand-in server (stubs/stubserver/StubServer.java), run by the build from the project root:
#   sh stubs/server.sh certs  - makes target/stubs/keystore.p12 (self-signed, every host of stubs/hosts-server) and
#                               target/stubs/truststore.p12 (that certificate) if missing; clears the ready mark
#   sh stubs/server.sh wait   - waits until the server, started by the build, says it listens
set -e
dir=target/stubs
case "$1" in
certs)
  mkdir -p $dir
  rm -f $dir/ready
  [ -f $dir/truststore.p12 ] && [ $dir/truststore.p12 -nt stubs/hosts-server ] && exit 0
  rm -f $dir/keystore.p12 $dir/truststore.p12
  san=$(awk '!/^#/ && NF >= 2 { printf "%sdns:%s", (n++ ? "," : ""), $2 }' stubs/hosts-server)
  keytool -genkeypair -alias stub -keyalg EC -groupname secp256r1 -validity 3650 -dname CN=stub.example -ext "SAN=$san" \
    -keystore $dir/keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -rfc -alias stub -keystore $dir/keystore.p12 -storepass changeit -file $dir/stub.pem 2>/dev/null
  keytool -importcert -noprompt -alias stub -file $dir/stub.pem -keystore $dir/truststore.p12 -storetype PKCS12 \
    -storepass changeit >/dev/null 2>&1 ;;
wait)
  # a port held by another build's server makes this one wait for it (StubServer tries for three minutes)
  i=0
  until [ -f $dir/ready ]; do
    i=$((i + 1)); [ $i -le 2000 ] || { echo "stub server did not start; see $dir/server.log" >&2; exit 1; }
    sleep 0.1
  done ;;
esac
