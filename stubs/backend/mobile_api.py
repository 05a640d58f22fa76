#!/usr/bin/env python3
"""Stand-in for the app's backend, mobile_api.php (the real server can't be had here).

Serves GET /mobile_api.php?action=... on 127.0.0.1 at the port given on the command line, from the
users, plans and servers in data.json beside this file:
  login&email&password  checks the credentials and issues a random token
  getPlans, getPlan&id  the signed-in user's plans
  getIP                 the caller's own address
  getServers            the servers, under data.protected
  getServer&proto&name  an OpenVPN client profile for that server, protocol and port
Every action but login needs "Authorization: Bearer <token>", else it answers 401.
GET /flag.png serves the placeholder flag the server list points at.
Usage: python3 mobile_api.py PORT
"""
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
TOKENS = {}  # token -> email


def failure(message):
    return {"success": False, "message": message}


def login(query):
    for candidate in DATA["users"]:
        if candidate["email"] == query.get("email") and candidate["password"] == query.get("password"):
            token = secrets.token_hex(16)
            TOKENS[token] = candidate["email"]
            return {"success": True, "data": {"token": token}}
    return failure("Invalid email or password.")


def get_plans(user, query):
    return {"success": True, "data": [{key: plan[key] for key in ("id", "name", "duedate", "status", "price", "connections")}
                                      for plan in user["plans"]]}


def get_plan(user, query):
    for plan in user["plans"]:
        if plan["id"] == query.get("id"):
            return {"success": True, "data": {key: plan[key] for key in ("id", "name", "username", "password")}}
    return failure("Plan not found.")


def get_servers(user, query, flag_url):
    return {"success": True, "data": {"protected": [dict(server, serverFlag=flag_url) for server in DATA["servers"]]}}


def get_server(user, query):
    proto = query.get("proto", "")
    for server in DATA["servers"]:
        if server["serverName"] == query.get("name"):
            if proto not in ("tcp", "udp") or not server[proto + "Available"]:
                return failure("%s is not offered on %s." % (proto, server["serverName"]))
            config = "\n".join(["client", "dev tun", "proto " + proto,
                                "remote %s %s" % (server["serverConHostname"], server[proto + "Port"]),
                                "auth-user-pass", "nobind", "persist-key", "persist-tun", ""])
            return {"success": True, "data": {"config": config}}
    return failure("Server not found.")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/flag.png":
            with open(os.path.join(HERE, "flag.png"), "rb") as f:
                return self.reply(200, f.read(), "image/png")
        if url.path != "/mobile_api.php":
            return self.reply(404, b"not found", "text/plain")
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        action = query.get("action")
        if action == "login":
            return self.json(200, login(query))
        auth = self.headers.get("Authorization", "")
        email = TOKENS.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None
        if email is None:
            return self.json(401, failure("Unauthorised user."))
        user = next(u for u in DATA["users"] if u["email"] == email)
        if action == "getIP":
            return self.json(200, {"success": True, "data": {"ip": self.client_address[0]}})
        if action == "getServers":
            return self.json(200, get_servers(user, query, "http://%s/flag.png" % self.headers.get("Host")))
        actions = {"getPlans": get_plans, "getPlan": get_plan, "getServer": get_server}
        if action not in actions:
            return self.json(400, failure("Unknown action."))
        return self.json(200, actions[action](user, query))

    def json(self, status, body):
        self.reply(status, json.dumps(body).encode(), "application/json")

    def reply(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
