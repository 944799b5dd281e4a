#!/usr/bin/env bash
# Copies src/main/java into <target>/staged-java, less the first-commit files that are not
# built yet (pom.xml's first.commit.excluded list), so that neither kotlinc nor javac sees them.
# usage: stage-sources.sh <src/main/java> <target dir> "<excluded paths, relative to src/main/java>"
set -euo pipefail
src=$1 out=$2/staged-java excluded=$3
rm -rf "$out"; mkdir -p "$out"
cp -r "$src"/. "$out"/
for f in $excluded; do rm -f "$out/$f"; done
