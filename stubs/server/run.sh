#!/usr/bin/env bash
# Starts the backend stand-in (stubs/server, see Main.java) in the background on the host and port of
# server.properties, building it first if needed; waits until it answers. "run.sh stop" stops it.
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=stubs/server
prop() { sed -n "s/^$1=//p" "$dir/server.properties" | tail -1; }
host=$(prop host); port=$(prop port)
pidfile=$dir/target/server.pid
jar=$dir/target/maljob-server.jar
if [ "${1:-}" = stop ]; then
  if [ -f "$pidfile" ]; then kill "$(cat "$pidfile")" 2>/dev/null || true; rm -f "$pidfile"; fi
  exit 0
fi
if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
  echo "server already running (pid $(cat "$pidfile"))"; exit 0
fi
if [ ! -f "$jar" ] || [ -n "$(find "$dir/src" "$dir/pom.xml" -newer "$jar" | head -1)" ]; then
  mvn -q -B -Dstyle.color=never -f "$dir/pom.xml" package
fi
nohup java -jar "$jar" "$dir/server.properties" > "$dir/target/server.log" 2>&1 &
echo $! > "$pidfile"
for _ in $(seq 1 60); do
  if (exec 3<>"/dev/tcp/$host/$port") 2>/dev/null; then echo "server on http://$host:$port (pid $(cat "$pidfile"), log $dir/target/server.log)"; exit 0; fi
  kill -0 "$(cat "$pidfile")" 2>/dev/null || break
  sleep 0.5
done
echo "server did not start, see $dir/target/server.log" >&2
cat "$dir/target/server.log" >&2
exit 1
