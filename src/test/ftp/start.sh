#!/bin/bash
# Starts the local FTP server of the FTP upload tests: vsftpd on 127.0.0.1:21 with the
# local user dradabex (password dradabex) and its folder /home/dradabex/upload.
# Run as root; running it again changes nothing.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
FTP_USER=dradabex
FTP_PASS=dradabex
LOG=/tmp/dradabex-vsftpd.log

# something listens on port 21 (0x15): state 0A in /proc/net/tcp
listening() {
	awk '$2 ~ /:0015$/ && $4 == "0A" { found = 1 } END { exit !found }' /proc/net/tcp
}

if ! id "$FTP_USER" >/dev/null 2>&1; then
	useradd -m -s /bin/bash "$FTP_USER"
fi
echo "$FTP_USER:$FTP_PASS" | chpasswd
mkdir -p "/home/$FTP_USER/upload"
chown "$FTP_USER:" "/home/$FTP_USER/upload"
mkdir -p /var/run/vsftpd/empty

if ! listening; then
	# background=YES: vsftpd forks and this call returns
	vsftpd "$HERE/vsftpd.conf" </dev/null >>"$LOG" 2>&1
	for i in $(seq 50); do
		listening && break
		sleep 0.1
	done
	if ! listening; then
		echo "vsftpd did not start, see $LOG" >&2
		exit 1
	fi
fi
