-- Stand-in for the Openfire behaviours the app relies on (loaded on the VirtualHost and on the MUC component):
-- the room configuration fields GroupCreate answers, the room-created status as Smack 3.2.1 reads it, and the
-- presence plugin's HTTP path that OwnChating.isUserOnLine asks.
local st = require "util.stanza";
local jid_bare = require "util.jid".bare;
local http = require "util.http";
local usermanager = require "core.usermanager";

if module:get_host_type() == "component" then
	local flags = { "muc#roomconfig_enablelogging", "x-muc#roomconfig_reservednick",
		"x-muc#roomconfig_canchangenick", "x-muc#roomconfig_registration" };
	-- Openfire's "occupants may invite others" is prosody's member-invites option
	local invites = "{http://prosody.im/protocol/muc}roomconfig_allowmemberinvites";

	module:hook("muc-config-form", function(event)
		local room, owners = event.room, {};
		for owner in room:each_affiliation("owner") do
			table.insert(owners, owner);
		end
		table.insert(event.form, { name = "muc#roomconfig_roomowners", type = "jid-multi", label = "Room owners", value = owners });
		table.insert(event.form, { name = "muc#roomconfig_allowinvites", type = "boolean", label = "Allow occupants to invite others",
			value = room._data.allow_member_invites or false });
		local saved = room._data.openfire or {};
		for _, name in ipairs(flags) do
			table.insert(event.form, { name = name, type = "boolean", label = name, value = saved[name] or false });
		end
	end, -100);

	module:hook("muc-config-submitted", function(event)
		local room, saved = event.room, event.room._data.openfire or {};
		for _, name in ipairs(flags) do
			if event.fields[name] ~= nil then saved[name] = event.fields[name]; end
		end
		room._data.openfire = saved;
		if event.fields["muc#roomconfig_allowinvites"] ~= nil then
			event.fields[invites] = event.fields["muc#roomconfig_allowinvites"];
			room._data.allow_member_invites = event.fields[invites] or nil;
		end
		for _, owner in ipairs(event.fields["muc#roomconfig_roomowners"] or {}) do
			room:set_affiliation(true, jid_bare(owner), "owner");
		end
	end);
	return;
end

-- Smack 3.2.1 keeps only the last <status/> of the creator's presence and wants 201 there; prosody sends 201 first.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	for i, tag in ipairs(x.tags) do
		if tag.name == "status" and tag.attr.code == "201" then
			x:maptags(function(t) if t == tag then return nil; end return t; end);
			x:add_direct_child(tag);
			return;
		end
	end
end, 1000);

-- Openfire's presence plugin: GET /plugins/presence/status?jid=user@host&type=xml answers one line of XML.
local function status(event)
	local jid = jid_bare((http.formdecode(event.request.url.query or "") or {}).jid or "") or "";
	local user, host = jid:match("^([^@]+)@(.+)$");
	event.response.headers.content_type = "text/xml";
	if not user or host ~= module.host or not usermanager.user_exists(user, host) then
		return ('<presence type="error" from="%s"/>'):format(st.xml_escape(jid));
	end
	local bare = prosody.bare_sessions[jid];
	local top = bare and bare.top_resources and bare.top_resources[1];
	if not (top and top.presence) then
		return ('<presence type="unavailable" from="%s"/>'):format(st.xml_escape(jid));
	end
	return ('<presence id="%s" from="%s"><priority>%d</priority></presence>'):format(
		st.xml_escape(top.presence.attr.id or ""), st.xml_escape(top.full_jid), top.priority or 0);
end

module:depends("http");
module:provides("http", { default_path = "/plugins/presence", route = { ["GET /status"] = status } });
