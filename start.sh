#!/usr/bin/env bash
# Builds the plug-in, assembles the Eclipse 4.26 IDE workbench with it and starts it.
# ./start.sh [--php-stub] [WORKSPACE]   (on $DISPLAY, or under its own Xvfb when there is none)
set -euo pipefail
cd "$(dirname "$0")"
stub=()
if [ "${1:-}" = "--php-stub" ]; then stub=(--php-stub); shift; fi
# SWT's GTK 3, the banner view's WebKitGTK, and Xvfb for a machine without a display
dpkg -s xvfb libgtk-3-0 libwebkit2gtk-4.0-37 > /dev/null 2>&1 || { apt-get update -qq && apt-get install -y -qq xvfb libgtk-3-0 libwebkit2gtk-4.0-37; }
mvn -B -q package -DskipTests
exec java host/Host.java "${stub[@]}" --data "${1:-$HOME/dradabex-workspace}"
