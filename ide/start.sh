#!/usr/bin/env bash
# Builds the bundles, assembles the Eclipse 4.30 IDE with them and starts its workbench.
# Usage: ide/start.sh [more Eclipse arguments]. Needs DISPLAY. IXVANIX_RUN names the folder that
# holds the workspace, the user data and the IDE's configuration (default: run/ in the project
# root); IXVANIX_NO_BUILD=1 starts what was built last without building again. The stand-in
# devices are the sub-folders of <run>/devices. JavaFX (the log view) runs on the SWT UI thread.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
run=${IXVANIX_RUN:-$root/run}
if [ "${IXVANIX_NO_BUILD:-}" != 1 ]; then
  mvn -q -B -f "$root/pom.xml" -DskipTests package
fi
plugins=$root/ide/target/plugins
mkdir -p "$run/workspace" "$run/userdata" "$run/configuration"

bundles=()
for jar in "$plugins"/*.jar; do
  case "$(basename "$jar")" in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*)
      bundles+=("reference:file:$jar@2:start") ;;
    org.eclipse.core.runtime-*|org.ixvanix.*) bundles+=("reference:file:$jar@start") ;;
    *) bundles+=("reference:file:$jar") ;;
  esac
done
{
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > "$run/configuration/config.ini"

# The sample source of the sample wizard: IXVANIX_SAMPLES (an http URL or a folder), else the
# sample-server stand-in serving stubs/samples on 127.0.0.1; it stops when the IDE ends.
samples=${IXVANIX_SAMPLES:-}
if [ -z "$samples" ]; then
  rm -f "$run/sample-server.port"
  java -cp "$(ls "$plugins"/org.ixvanix.stubs-*.jar)" org.ixvanix.stubs.samples.SampleServer \
    "$root/stubs/samples" $$ > "$run/sample-server.port" &
  for _ in $(seq 100); do [ -s "$run/sample-server.port" ] && break; sleep 0.1; done
  samples=http://127.0.0.1:$(cat "$run/sample-server.port")
fi

# the certificate server and sign-in stand-in (stubs/), on IXVANIX_STANDIN_PORT (default 4795); it
# stops with the IDE and writes the trust store that holds its TLS certificate. The browser
# stand-in is the xdg-open first on the IDE's PATH.
port=${IXVANIX_STANDIN_PORT:-4795}
export IXVANIX_STUBS_CP=$(ls "$plugins"/org.ixvanix.stubs-*.jar "$plugins"/org.ixvanix.common.cert-*.jar \
  "$plugins"/bcp*-jdk18on-*.jar "$plugins"/bcutil-jdk18on-*.jar | tr '\n' :)
export IXVANIX_TRUSTSTORE=$run/stubs/truststore.p12 PATH=$root/stubs/bin:$PATH
rm -f "$IXVANIX_TRUSTSTORE"
java -cp "$IXVANIX_STUBS_CP" org.ixvanix.stubs.cert.CertificateServer "$port" "$run/stubs" $$ &
for _ in $(seq 50); do [ -f "$IXVANIX_TRUSTSTORE" ] && break; sleep 0.2; done

# ixvanix.sdk.platforms stands in for the platform list of the installed SDK
exec java -Dixvanix.userdata="$run/userdata" -Dixvanix.samples.source="$samples" \
  -Dixvanix.sdb.devices="$run/devices" -Djavafx.embed.isEventThread=true \
  -Djavax.net.ssl.trustStore="$IXVANIX_TRUSTSTORE" -Djavax.net.ssl.trustStorePassword=changeit \
  -Dixvanix.cert.server=https://localhost:$port -Dixvanix.account.server=https://localhost:$port \
  -Dixvanix.sdk.platforms=mobile-5.5,mobile-6.0,wearable-5.5 -Dosgi.framework="file:$(ls "$plugins"/org.eclipse.osgi-*.jar)" \
  -jar "$plugins"/org.eclipse.equinox.launcher-*.jar \
  -configuration "$run/configuration" -data "$run/workspace" -clean -consoleLog "$@"
