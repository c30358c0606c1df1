#!/usr/bin/env bash
# ./run.sh test  : builds the app and runs all its tests
# ./run.sh start : builds the app, starts it under Robolectric and prints its main screen
# Either first starts the stand-in server (stubs/server) that the app reaches, and stops it after.
set -euo pipefail
cd "$(dirname "$0")"
port=18089
java stubs/server/StubServer.java "$port" stubs/server/data target/stub-server > /tmp/stub-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
case "${1:-test}" in
	test) mvn -B -ntp test ;;
	start) mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v 'Robolectric\] WARN' ;;
	*) echo "usage: $0 test|start"; exit 2 ;;
esac
