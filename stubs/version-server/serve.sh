#!/bin/bash
# Stand-in of the version server (the real one can't be reached from here): serves version.json,
# the published version, over HTTP on localhost. Start the program against it with
#   java -Dversion.uri=http://localhost:8765/version.json -jar target/process-cycle-test-editor.jar
cd "$(dirname "$0")" && exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1
