-- Stand-in for the app's chat server (Openfire): prosody's configuration for the local run and the tests.
-- Started by run.sh, which sets MALJOB_PROSODY_DIR (this folder) and MALJOB_PROSODY_DATA (its data folder).
local dir = ENV_MALJOB_PROSODY_DIR or "stubs/prosody"
local data = ENV_MALJOB_PROSODY_DATA or "/tmp/maljob-prosody"

run_as_root = true
data_path = data
pidfile = data .. "/prosody.pid"
plugin_paths = { dir .. "/modules" }
log = { info = data .. "/prosody.log" }
certificates = data

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
http_interfaces = { "127.0.0.1" }
http_ports = { 9090 }
https_ports = {}
http_default_host = "im-host.example"

modules_enabled = { "roster", "saslauth", "disco", "posix", "http" }
modules_disabled = { "s2s" }

authentication = "internal_hashed"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false

-- XmppConnectionManager.BASE_XMPP_SERVER_NAME; accounts come from the backend through ./account
VirtualHost "im-host.example"
	modules_enabled = { "maljob" }

-- the room service the app's code names
Component "conference.im-host.example" "muc"
	modules_enabled = { "maljob" }
	muc_room_default_persistent = true
