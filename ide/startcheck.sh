#!/usr/bin/env bash
# The start check: starts the IDE as ide/start.sh does (what was built last, in a fresh folder),
# waits for the workbench window, asks the OSGi console for the states of the project's bundles
# and fails unless each is ACTIVE (one that does not resolve stays INSTALLED, one whose activator
# throws stays RESOLVED); then stops the IDE. Needs DISPLAY.
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
run=$(mktemp -d)
trap 'kill -9 $pid 2>/dev/null; kill $holder 2>/dev/null; rm -rf "$run"' EXIT
mkfifo "$run/console"
sleep 100000 > "$run/console" &
holder=$!
IXVANIX_RUN=$run IXVANIX_NO_BUILD=1 "$root/ide/start.sh" -console < "$run/console" > "$run/ide.log" 2>&1 &
pid=$!

up=0
for _ in $(seq 180); do
  if xdotool search --onlyvisible --name '^workspace' > /dev/null 2>&1; then up=1; break; fi
  kill -0 $pid 2>/dev/null || break
  sleep 1
done
if [ $up != 1 ]; then
  cat "$run/ide.log"; echo "start check: the workbench window did not open"; exit 1
fi

echo "ss org.ixvanix" > "$run/console"
sleep 3
states=$(grep -E '^[0-9]+[[:space:]]+[A-Z]+[[:space:]]+org\.ixvanix\.' "$run/ide.log")
echo "$states"
failed=0
for jar in "$root"/ide/target/plugins/org.ixvanix.*.jar; do
  name=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
  if ! echo "$states" | grep -qE "ACTIVE[[:space:]]+${name//./\\.}_"; then
    echo "start check: $name is not ACTIVE"; failed=1
  fi
done
if [ $failed != 0 ]; then cat "$run/ide.log"; exit 1; fi
echo "start check: the workbench is up and every project bundle is ACTIVE"
