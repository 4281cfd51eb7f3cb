#!/usr/bin/env python3
"""Servidor sustituto de BPA: reemplaza al servidor real (<base>/mobile.php/bpa2/...), que no se
puede tener aqui, para correr la app en esta maquina. No es el servidor real: sirve sus propios
catalogos (catalogos.txt, junto a este archivo) y guarda lo que recibe en una carpeta.

Uso: python3 stubs/servidor_bpa.py [puerto=18089] [carpeta=stubs/almacen]
Escucha solo en 127.0.0.1. La app lo usa con -Dbpa.servidor=http://127.0.0.1:<puerto>/fida.

Acciones (POST):
  update_table, update_table_ubicaciones  tabla y columns -> success, msg y qry: un INSERT
                                          codificado como URL por fila, unidos por ||
  guarda_detalle                          una tabla por parametro (JSON de filas), IMEI, APP,
                                          STARTED, visita_id -> guarda la visita y responde el
                                          local_id de cada fila recibida, por tabla
  upload_file, guarda_foto                multipart con IMEI, APP y el archivo -> lo guarda
"""
import email.parser
import email.policy
import json
import os
import re
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

AQUI = os.path.dirname(os.path.abspath(__file__))
NO_TABLAS = {"IMEI", "APP", "STARTED", "visita_id"}


def leer_catalogos(ruta):
    """{tabla en minusculas: (nombre, columnas, filas)} desde el archivo de secciones [tabla]."""
    tablas, actual = {}, None
    with open(ruta, encoding="utf-8") as f:
        for linea in f:
            linea = linea.rstrip("\n")
            if not linea or linea.startswith("#"):
                continue
            if linea.startswith("[") and linea.endswith("]"):
                actual = linea[1:-1]
                tablas[actual.lower()] = (actual, None, [])
            elif tablas[actual.lower()][1] is None:
                tablas[actual.lower()] = (actual, linea.split("|"), [])
            else:
                tablas[actual.lower()][2].append(linea.split("|"))
    return tablas


def sql_texto(valor):
    return "'" + valor.replace("'", "''") + "'"


def actualiza_tabla(campos, catalogos):
    tabla = campos.get("tabla", "")
    if tabla.lower() not in catalogos:
        return {"success": 0, "msg": "Tabla desconocida: " + tabla}
    nombre, columnas, filas = catalogos[tabla.lower()]
    pedidas = [c.strip() for c in campos.get("columns", "").split(",") if c.strip()]
    usadas = [c for c in columnas if c in pedidas]
    if not usadas:
        return {"success": 0, "msg": "Ninguna columna pedida existe en " + nombre}
    inserts = []
    for fila in filas:
        valores = [sql_texto(fila[columnas.index(c)]) for c in usadas]
        qry = "INSERT INTO %s (%s) VALUES (%s)" % (tabla, ",".join(usadas), ",".join(valores))
        inserts.append(urllib.parse.quote_plus(qry))
    return {"success": 1, "msg": "OK", "qry": "||".join(inserts)}


def nombre_seguro(texto):
    return re.sub(r"[^\w.-]", "_", os.path.basename(texto or ""))


def guarda_detalle(campos, almacen):
    imei, visita = campos.get("IMEI", ""), campos.get("visita_id", "")
    if not imei or not visita:
        return {"success": 0, "msg": "Faltan IMEI o visita_id"}
    tablas = {}
    for clave, valor in campos.items():
        if clave in NO_TABLAS:
            continue
        try:
            filas = json.loads(valor)
        except ValueError:
            filas = None
        if not isinstance(filas, dict):
            return {"success": 0, "msg": "La tabla %s no trae filas" % clave}
        tablas[clave] = filas
    carpeta = os.path.join(almacen, "visitas")
    os.makedirs(carpeta, exist_ok=True)
    registro = {"IMEI": imei, "APP": campos.get("APP", ""), "STARTED": campos.get("STARTED", ""),
                "visita_id": visita, "tablas": tablas}
    with open(os.path.join(carpeta, "%s_%s.json" % (nombre_seguro(imei), nombre_seguro(visita))), "w",
              encoding="utf-8") as f:
        json.dump(registro, f, ensure_ascii=False, indent=1)
    respuesta = {"success": 1, "msg": "OK"}
    for tabla, filas in tablas.items():
        respuesta[tabla] = [{"local_id": int(f["id"])} for f in filas.values()
                            if isinstance(f, dict) and str(f.get("id", "")).isdigit()]
    return respuesta


def sube_archivo(tipo, cuerpo, almacen):
    mensaje = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b"Content-Type: " + tipo.encode("latin-1") + b"\r\n\r\n" + cuerpo)
    if not mensaje.is_multipart():
        return {"success": 0, "msg": "Se esperaba multipart/form-data"}
    campos, archivos = {}, []
    for parte in mensaje.iter_parts():
        nombre = parte.get_param("name", header="content-disposition")
        datos = parte.get_payload(decode=True) or b""
        if parte.get_filename():
            archivos.append((parte.get_filename(), datos))
        else:
            campos[nombre] = datos.decode("utf-8")
    if not campos.get("IMEI") or not archivos:
        return {"success": 0, "msg": "Faltan IMEI o el archivo"}
    carpeta = os.path.join(almacen, "archivos")
    os.makedirs(carpeta, exist_ok=True)
    guardados = []
    for nombre, datos in archivos:
        destino = "%s_%s_%s" % (nombre_seguro(campos["IMEI"]), nombre_seguro(campos.get("APP", "")),
                                nombre_seguro(nombre))
        with open(os.path.join(carpeta, destino), "wb") as f:
            f.write(datos)
        guardados.append(destino)
    return {"success": 1, "msg": "OK", "archivos": guardados}


class Manejador(BaseHTTPRequestHandler):
    catalogos = {}
    almacen = ""

    def do_POST(self):
        accion = self.path.split("?")[0].rstrip("/").rsplit("/mobile.php/bpa2/", 1)
        cuerpo = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        tipo = self.headers.get("Content-Type", "")
        if len(accion) != 2:
            return self.responde(404, {"success": 0, "msg": "Ruta desconocida"})
        accion = accion[1]
        if accion in ("upload_file", "guarda_foto"):
            return self.responde(200, sube_archivo(tipo, cuerpo, self.almacen))
        # UrlEncodedFormEntity codifica en ISO-8859-1 si no se le da otro juego de caracteres
        campos = {}
        for clave, valor in urllib.parse.parse_qsl(cuerpo.decode("latin-1"), keep_blank_values=True,
                                                   encoding="latin-1"):
            campos.setdefault(clave, valor)
        if accion in ("update_table", "update_table_ubicaciones"):
            return self.responde(200, actualiza_tabla(campos, self.catalogos))
        if accion == "guarda_detalle":
            return self.responde(200, guarda_detalle(campos, self.almacen))
        self.responde(404, {"success": 0, "msg": "Accion desconocida: " + accion})

    def responde(self, codigo, datos):
        cuerpo = json.dumps(datos).encode("ascii")
        self.send_response(codigo)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(cuerpo)))
        self.end_headers()
        self.wfile.write(cuerpo)

    def log_message(self, formato, *args):
        sys.stderr.write("[servidor_bpa] " + (formato % args) + "\n")


def main():
    puerto = int(sys.argv[1]) if len(sys.argv) > 1 else 18089
    Manejador.almacen = sys.argv[2] if len(sys.argv) > 2 else os.path.join(AQUI, "almacen")
    Manejador.catalogos = leer_catalogos(os.path.join(AQUI, "catalogos.txt"))
    servidor = ThreadingHTTPServer(("127.0.0.1", puerto), Manejador)
    print("servidor_bpa en http://127.0.0.1:%d/fida, almacen %s" % (puerto, Manejador.almacen), flush=True)
    servidor.serve_forever()


if __name__ == "__main__":
    main()
