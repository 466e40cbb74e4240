#!/usr/bin/env python3
"""Stub server: a small working replacement for the dictionary's web service and the speech service.

It stands in for th.dictionary.example (m/search, m/report, m/report/get, database.db) and for
translate.google.com (translate_tts), answering from its own dictionary, stubs/dictionary.tsv.
Speech is not rebuilt: translate_tts answers a plain tone whose length follows the text.
stubs/hosts points those names at 127.0.0.1, where this listens on port 80.

    python3 stubs/server.py           serve
    python3 stubs/server.py --wait    wait until the server answers
"""
import io
import json
import math
import os
import socket
import sqlite3
import sys
import tempfile
import time
import wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HOST, PORT = '127.0.0.1', 80
DICTIONARY = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'dictionary.tsv')

# The app's tables, as ORMLite creates them for its model classes
SCHEMA = [
    'CREATE TABLE android_metadata (locale TEXT)',
    'CREATE TABLE `definition` (`definition_id` INTEGER PRIMARY KEY AUTOINCREMENT , `en` VARCHAR ,'
    ' `mm` VARCHAR , `th` VARCHAR , `tone` VARCHAR )',
    'CREATE TABLE `favourite` (`favourite_id` INTEGER PRIMARY KEY AUTOINCREMENT , `definition_id` INTEGER )',
    'CREATE TABLE `history` (`history_id` INTEGER PRIMARY KEY AUTOINCREMENT , `definition_id` INTEGER )',
    'CREATE TABLE `report` (`report_id` INTEGER PRIMARY KEY AUTOINCREMENT , `definition_id` INTEGER )',
]


def load_dictionary():
    """Entries numbered from 1 in file order; an entry with no Thai has no tone either."""
    with open(DICTIONARY, encoding='utf-8') as f:
        rows = [line.rstrip('\n').split('\t') for line in f][1:]
    return [{'definition_id': i, 'en': en, 'mm': mm, 'th': th or None, 'tone': tone if th else None,
             'pos': pos} for i, (en, mm, th, tone, pos) in enumerate(rows, 1)]


def build_database(entries):
    """An SQLite file of the app's schema holding the entries, as bytes."""
    fd, path = tempfile.mkstemp(suffix='.db')
    os.close(fd)
    try:
        db = sqlite3.connect(path)
        for sql in SCHEMA:
            db.execute(sql)
        db.execute('INSERT INTO android_metadata VALUES (?)', ('en_US',))
        db.executemany('INSERT INTO definition VALUES (?, ?, ?, ?, ?)',
                       [(e['definition_id'], e['en'], e['mm'], e['th'], e['tone']) for e in entries])
        db.execute('PRAGMA user_version = 1')
        db.commit()
        db.close()
        with open(path, 'rb') as f:
            return f.read()
    finally:
        os.remove(path)


def speech(text):
    """A mono 8 kHz WAV tone, a tenth of a second per character of text."""
    rate, frames = 8000, 800 * len(text)
    out = io.BytesIO()
    with wave.open(out, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(bytes(128 + int(60 * math.sin(2 * math.pi * 440 * i / rate)) for i in range(frames)))
    return out.getvalue()


class Handler(BaseHTTPRequestHandler):
    entries = load_dictionary()
    reports = []

    def reply(self, status, body=b'', content_type='application/json'):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def reply_json(self, value, status=200):
        self.reply(status, json.dumps(value, ensure_ascii=False).encode('utf-8'))

    def find(self, definition_id):
        return next((e for e in self.entries if e['definition_id'] == definition_id), None)

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        except ValueError:
            return self.reply(400)
        path = urlsplit(self.path).path
        if path == '/m/search':
            word = str(body.get('s', '')).lower()
            hits = [e for e in self.entries
                    if word and any(word in (e[k] or '').lower() for k in ('en', 'mm', 'th'))]
            self.reply_json([{'EngWord': e['en'], 'MMWord': e['mm'], 'Th': e['th'], 'POS': e['pos']}
                             for e in hits])
        elif path == '/m/report':
            self.reports.append(body.get('definition_id'))
            self.reply_json({'reported': body.get('definition_id')})
        elif path == '/m/report/get':
            entry = self.find(body.get('definition_id'))
            if entry is None:
                return self.reply(404)
            self.reply_json({k: entry[k] for k in ('definition_id', 'en', 'mm', 'th', 'tone')})
        else:
            self.reply(404)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == '/database.db':
            self.reply(200, build_database(self.entries), 'application/octet-stream')
        elif url.path == '/translate_tts':
            text = parse_qs(url.query).get('q', [''])[0]
            if not text:
                return self.reply(400)
            self.reply(200, speech(text), 'audio/wav')
        elif url.path == '/reports':
            self.reply_json(self.reports)
        else:
            self.reply(404)

    def log_message(self, fmt, *args):
        pass


def wait(seconds=30):
    deadline = time.time() + seconds
    while time.time() < deadline:
        try:
            socket.create_connection((HOST, PORT), 1).close()
            return 0
        except OSError:
            time.sleep(0.2)
    print('stub server did not answer on %s:%d' % (HOST, PORT), file=sys.stderr)
    return 1


if __name__ == '__main__':
    if '--wait' in sys.argv:
        sys.exit(wait())
    ThreadingHTTPServer((HOST, PORT), Handler).serve_forever()
