#!/usr/bin/env bash
# Starts the app: AppActivity under Robolectric with the SDK server stand-in, doing the game's part.
cd "$(dirname "$0")" && bash test.sh -q test -Dtest=StartExample 2>&1 | grep -E '^engine <-|BUILD|ERROR'
