-- The project's own Prosody config: the XMPP server the app's chat client logs in to (runs and tests).
-- Loopback only, plain c2s on 5222, no s2s, no TLS or certificates; state under /tmp/prosody-app.
data_path = "/tmp/prosody-app"
pidfile = "/tmp/prosody-app/prosody.pid"
log = { info = "/tmp/prosody-app/prosody.log" }
run_as_root = true
certificates = "/tmp/prosody-app"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "private", "vcard", "register", "ping", "offline", "blocklist", "version", "time", "posix" }
modules_disabled = { "s2s", "tls" }
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "connect.service.example"
VirtualHost "connect.messenger.example"
VirtualHost "connect.example"
VirtualHost "im.example"
VirtualHost "chat.example"
