#!/usr/bin/env bash
# Builds the plug-in, assembles the Eclipse 4.26 IDE workbench with it and starts it.
# ./start.sh [--php-stub] [WORKSPACE]   (on $DISPLAY, or under its own Xvfb when there is none)
set -euo pipefail
cd "$(dirname "$0")"
stub=()
if [ "${1:-}" = "--php-stub" ]; then stub=(--php-stub); shift; fi
mvn -B -q package -DskipTests
exec java host/Host.java "${stub[@]}" --data "${1:-$HOME/dradabex-workspace}"
