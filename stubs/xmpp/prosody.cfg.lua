-- Stand-in for the app's push (XMPP) server: Debian's prosody on this machine, started by
-- .ci/run and the README's start with stubs/xmpp/start.sh.
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "legacyauth" }
modules_disabled = { "posix" }
data_path = "/tmp/sxfn-xmpp"
pidfile = "/tmp/sxfn-xmpp/prosody.pid"
log = { info = "/tmp/sxfn-xmpp/prosody.log" }
VirtualHost "localhost"
