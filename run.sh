#!/bin/sh
# Starts the app under Robolectric (src/test/java/com/nd/cosbox/Start.java), logged in or as a visitor:
#   ./run.sh ACCOUNT PASSWORD [screen.png]
#   ./run.sh --visitor [screen.png]
if [ "$1" = "--visitor" ]; then
    set -- "" "" "$2"
fi
png=${3:-screen.png}
case $png in /*) ;; *) png="$PWD/$png" ;; esac
cd "$(dirname "$0")" || exit 1
exec mvn -B -o -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.account="$1" -Dstart.password="$2" -Dstart.png="$png" \
    -Dcosbox.location="${COSBOX_LOCATION:-30.27,120.15,Hangzhou}"
