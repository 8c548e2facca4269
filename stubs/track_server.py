#!/usr/bin/env python3
"""Stand-in for the tracking back end: serves the app's config and takes its settings, password
and profile updates, with the state in memory, read from the data file at each start.
Usage: python3 stubs/track_server.py [PORT] [DATA.json]"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')

with open(DATA, encoding='utf-8') as f:
    state = json.load(f)


def public_user():
    user = {k: v for k, v in state['user'].items() if k != 'password'}
    user['account'] = next((a for a in state['accounts'] if a['customerId'] == user['customerId']), None)
    return user


def customer_response():
    user = state['user']
    return {'firstName': user['firstName'], 'lastName': user['lastName'], 'className': user.get('className'),
            'accounts': state['accounts'], 'appSettings': state['settings']}


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, body):
        data = json.dumps(body).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path != '/config':
            return self.answer(404, {'message': 'Not found'})
        base = 'http://' + self.headers.get('Host', 'localhost:%d' % PORT)
        urls = {'update_' + name: {'url': base + '/' + name, 'method': 'PUT'} for name in ('settings', 'password', 'profile')}
        self.answer(200, {'customer': state['customer'], 'urls': urls, 'skipTones': state['skipTones'],
                          'user': public_user(), 'settings': state['settings'],
                          'localeValues': state['localeValues'].get(state['settings']['locale'], {})})

    def do_PUT(self):
        if self.headers.get('Authorization') != state['user']['token']:
            return self.answer(401, {'message': 'Not signed in'})
        length = int(self.headers.get('Content-Length') or 0)
        body = json.loads(self.rfile.read(length) or b'{}')
        if self.path == '/settings':
            customer = state['customer']
            if 'locale' in body and body['locale'] not in [l['key'] for l in customer['appLocales']]:
                return self.answer(400, {'message': 'Unknown language'})
            if 'mapLocale' in body and body['mapLocale'] not in [l['key'] for l in customer['mapLocales']]:
                return self.answer(400, {'message': 'Unknown map language'})
            state['settings'].update(body)
            return self.answer(200, customer_response())
        if self.path == '/password':
            if body.get('oldPassword') != state['user']['password']:
                return self.answer(400, {'message': 'The old password is wrong'})
            if body.get('newPassword') != body.get('confirmPassword'):
                return self.answer(400, {'message': 'The new passwords differ'})
            state['user']['password'] = body['newPassword']
            return self.answer(200, {'message': 'Password changed'})
        if self.path == '/profile':
            user = state['user']
            user['firstName'] = body.get('firstName')
            user['lastName'] = body.get('lastName')
            user['className'] = None if body.get('classNameR') else body.get('className')
            return self.answer(200, customer_response())
        self.answer(404, {'message': 'Not found'})

    def log_message(self, format, *args):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
