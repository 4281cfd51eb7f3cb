/*
 * Holds the local database schema as SQL text: a fixed array of table names, and a method that
 * maps each table name to a SQLite CREATE TABLE IF NOT EXISTS statement. Every name in the array
 * is also a key in the map from getDeclarations, so a caller can take names from getTables and
 * look up the statement for each. The map also holds fourteen more tables that the array does not
 * list. Building an instance sets the shared static Constants.table1 as a side effect. No database
 * is opened or changed here; the class only produces strings.
 */
package cyroto.mobile.bpa3;

import java.util.HashMap;
import java.util.Map;

public class DBCreation {

	/**
	 * The order matters only to code that iterates the array: cat* catalogs first, then rel_* link
	 * tables, then visita and visita_detalle, and finally the two *_local tables. Each of the 31
	 * names must stay a key in getDeclarations, or a lookup by that name returns null. A new table
	 * has to be added both here and in the map.
	 */
	public String[] tables = {
             "catActividadTerrenoAdyacente"
			,"catDistribucionRiego"
			,"catEmpresas"
            ,"catEstatus"
			,"catEstatusCertificado"
			,"catEstatusVisita"
			,"catFuentesAgua"
			,"catModulos"
			,"catProductos"
			,"catPropiedad"
			,"catResultados"
			,"catSistemaRiego"
			,"catTipoEmpresa"
			,"catTipoVisita"
			,"catUsoTerreno"
			,"catVerificaciones"
			,"rel_empresa_personal"
            ,"rel_modulo_submodulo"
			,"rel_visita_archivo"
			,"rel_visita_auditores"
			,"rel_visita_distribucion_riego"
			,"rel_visita_fuentes"
			,"rel_visita_modulo_comentarios"
			,"rel_visita_personal"
			,"rel_visita_productos"
			,"rel_visita_riego"
			,"rel_visita_terreno_adyacente"
			,"visita"
			,"visita_detalle"
			,"auditores_local"
			,"cat_up_local"
			};
	
	/**
	 * The constructor does no schema work. Its only effect is the write to a static field of
	 * Constants, so every instance resets that shared value to "visita", even one built just to
	 * read the table names.
	 */
	public DBCreation () {
            Constants.table1 = "visita";
	}

	/**
	 * Null until getDeclarations runs. Each call then replaces it with a newly built map, so a
	 * reference taken from an earlier call still points at the old map.
	 */
	public Map<String, String> declarations;
	/**
	 * Rebuilds all 45 statements on every call instead of caching them. Keys are the exact table
	 * names and are case-sensitive, so a lookup must use the spelling in tables. Because each
	 * statement says IF NOT EXISTS, running it on a database that already has the table does
	 * nothing. A column added or changed here therefore never reaches an existing table; that
	 * needs an ALTER TABLE or a drop and recreate.
	 */
	public Map<String, String> getDeclarations() {
            
            declarations = new HashMap<>();
          
            // Most catalog tables share this shape: an integer id as primary key, a name, a status
            // flag and two timestamps. In SQLite an INTEGER PRIMARY KEY column is the rowid, so an
            // insert that omits id still gets one, normally one more than the largest id present.
            // modified is filled with the current UTC time only when an insert leaves it out. It
            // is not refreshed on update, and created has no default, so it stays null unless the
            // writer sets it.
            declarations.put(
                "catActividadTerrenoAdyacente",
                " CREATE TABLE IF NOT EXISTS "
	            + "catActividadTerrenoAdyacente"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            declarations.put(
                "catDistribucionRiego",
                " CREATE TABLE IF NOT EXISTS "
	            + "catDistribucionRiego"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );
            // Same shape as the other catalogs plus a RUC text column between name and status;
            // personal repeats exactly this column layout.
            declarations.put(
                "catEmpresas",
                " CREATE TABLE IF NOT EXISTS "
	            + "catEmpresas"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",RUC  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            declarations.put(
                "catEstatus",
                " CREATE TABLE IF NOT EXISTS "
                + "catEstatus"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            declarations.put(
                "catEstatusCertificado",
                " CREATE TABLE IF NOT EXISTS "
                + "catEstatusCertificado"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            declarations.put(
                "catEstatusVisita",
                " CREATE TABLE IF NOT EXISTS "
                + "catEstatusVisita"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            declarations.put(
                "catFuentesAgua",
                " CREATE TABLE IF NOT EXISTS "
                + "catFuentesAgua"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            // Adds extra and orden as integers after name. Nothing makes orden unique, so two rows
            // can share a value and sorting by it alone may not give a stable order.
            declarations.put(
                "catModulos",
                	" CREATE TABLE IF NOT EXISTS "
                    + "catModulos"
                    + "("
                    + "id  INTEGER  PRIMARY KEY "
                    + ",name  TEXT "
                    + ",extra  INTEGER "
                    + ",orden  INTEGER "
                    + ",status  INTEGER "
                    + ",created  DATETIME "
                    + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                    + ")"
            );
            // Declares catModulosX with the same columns as catModulos under another name. It is
            // not among the names in tables, so code that walks only that array never reaches this
            // statement.
            declarations.put(
                "catModulosX",
                	" CREATE TABLE IF NOT EXISTS "
                    + "catModulosX"
                    + "("
                    + "id  INTEGER  PRIMARY KEY "
                    + ",name  TEXT "
                    + ",extra  INTEGER "
                    + ",orden  INTEGER "
                    + ",status  INTEGER "
                    + ",created  DATETIME "
                    + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                    + ")"
            );

            declarations.put(
                "catProductos",
                " CREATE TABLE IF NOT EXISTS "
                + "catProductos"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            
            declarations.put(
                "catPropiedad",
                " CREATE TABLE IF NOT EXISTS "
                + "catPropiedad"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );
            
            declarations.put(
                "catResultados",
                " CREATE TABLE IF NOT EXISTS "
                + "catResultados"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );
             
            declarations.put(
                "catSistemaRiego",
                " CREATE TABLE IF NOT EXISTS "
                + "catSistemaRiego"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );
            
            declarations.put(
                "catTipoEmpresa",
                " CREATE TABLE IF NOT EXISTS "
                + "catTipoEmpresa"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );
            
            declarations.put(
                "catTipoVisita",
                " CREATE TABLE IF NOT EXISTS "
                + "catTipoVisita"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            
            declarations.put(
                "catUsoTerreno",
                " CREATE TABLE IF NOT EXISTS "
                + "catUsoTerreno"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            
            // Links each row to a module through modulo_id and to a sub-module through
            // rel_modulo_submodulo_id. These are plain integers with no FOREIGN KEY clause, so
            // SQLite does not check that the referenced rows exist, and deleting a module leaves
            // its rows in place.
            declarations.put(
                "catVerificaciones",
                " CREATE TABLE IF NOT EXISTS "
                + "catVerificaciones"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",modulo_id  INTEGER "
	            + ",punto  TEXT "
	            + ",descripcion  TEXT "
	            + ",valor  INTEGER "
	            + ",orden  INTEGER "
	            + ",extra  INTEGER "
	            + ",rel_modulo_submodulo_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            
            
            
            // Differs from catVerificaciones: it has no rel_modulo_submodulo_id, and orden comes
            // last, after modified. Column position matters to an INSERT without a column list or
            // to reading SELECT * results by index, so rows cannot be moved between the two tables
            // that way.
            declarations.put(
                "catVerificacionesX",
                " CREATE TABLE IF NOT EXISTS "
                + "catVerificacionesX"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",modulo_id  INTEGER "
	            + ",punto  TEXT "
	            + ",descripcion  TEXT "
	            + ",valor  INTEGER "
	            + ",extra  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ",orden  INTEGER "
                + ")"
            );

            // dictamenes declares no primary key, so dictamen_id is an ordinary integer that may
            // repeat or be null, and rows differ only by SQLite's hidden rowid. The same holds for
            // rel_parcel_category, rel_parcel_status, rel_solicitud_parcel and solicitudes.
            declarations.put(
                "dictamenes",
                " CREATE TABLE IF NOT EXISTS "
                + "dictamenes"
	            + "("
	            + "dictamen_id  INTEGER "
	            + ",delegacion_id  INTEGER "
	            + ",user_id  INTEGER "
	            + ",texto  TEXT "
	            + ",fecha_generacion  DATETIME "
	            + ",solicitud_id  INTEGER "
	            + ",inspector_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            // nivel_id is added after modified, unlike in the catalogs, so it is the last column
            // in positional order.
            declarations.put(
                "documentos",
                " CREATE TABLE IF NOT EXISTS "
                + "documentos"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
	            + ",nivel_id  INTEGER "
                + ")"
            );

            // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the row
            // with the largest id is deleted. Without it, as in the catalogs, that freed id can be
            // issued again. The keyword is only accepted on an INTEGER PRIMARY KEY column.
            declarations.put(
                    "a3_frm_fotos",
                " CREATE TABLE IF NOT EXISTS "
                + "a3_frm_fotos"
	            + "("
	            + "id  INTEGER  PRIMARY KEY   AUTOINCREMENT "
	            + ",directorio_archivo  TEXT "
	            + ",visita_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            
            declarations.put(
                "personal",
                " CREATE TABLE IF NOT EXISTS "
                + "personal"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",RUC  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            
            declarations.put(
                "puestos",
                " CREATE TABLE IF NOT EXISTS "
                + "puestos"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",name  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );
            
            
            // Stores the sub-module as text under its own id, with modulo_id as an unchecked
            // integer reference. The key has no AUTOINCREMENT, so an id freed by deleting the
            // newest row can come back.
            declarations.put(
                "rel_modulo_submodulo",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_modulo_submodulo"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
                + ",modulo_id  INTEGER "
                + ",submodulo  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );


            // user_id is placed after modified here and in rel_parcel_status, so it is the last
            // column in both.
            declarations.put(
                "rel_parcel_category",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_parcel_category"
	            + "("
	            + "rel_parcel_category_id  INTEGER "
	            + ",parcel_id  INTEGER "
	            + ",category_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
	            + ",user_id  INTEGER "
                + ")"
            );

            declarations.put(
                "rel_parcel_status",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_parcel_status"
	            + "("
	            + "rel_parcel_status_id  INTEGER "
	            + ",parcel_id  INTEGER "
	            + ",status_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
	            + ",user_id  INTEGER "
                + ")"
            );

            // The two rel_solicitud_* tables share nombre_documento, dir_documento and
            // solicitud_id. They differ only in the last link column: documento_id here and
            // cultivo_id in rel_solicitud_manuales.
            declarations.put(
                "rel_solicitud_documentos",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_solicitud_documentos"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",nombre_documento  TEXT "
	            + ",dir_documento  TEXT "
	            + ",solicitud_id  INTEGER "
	            + ",documento_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            declarations.put(
                "rel_solicitud_manuales",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_solicitud_manuales"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",nombre_documento  TEXT "
	            + ",dir_documento  TEXT "
	            + ",solicitud_id  INTEGER "
	            + ",cultivo_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            // Apart from having no key, nothing prevents the same solicitud_id and
            // rel_empresa_parcel_id pair from being stored more than once.
            declarations.put(
                "rel_solicitud_parcel",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_solicitud_parcel"
	            + "("
	            + "rel_solicitud_parcel_id  INTEGER "
	            + ",solicitud_id  INTEGER "
	            + ",rel_empresa_parcel_id  INTEGER "
	            + ",estatus_cert_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );


            // The final fragment declares two columns at once, documento_id and observacion,
            // separated by its own comma. Both come after modified in column order.
            declarations.put(
                "rel_visita_archivo",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_archivo"
	            + "("
	            + "id  INTEGER  PRIMARY KEY   AUTOINCREMENT "
	            + ",nombre_documento  TEXT "
	            + ",dir_documento  TEXT "
	            + ",visita_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
	            + ",documento_id  INTEGER, observacion TEXT "
 + ")"
            );

            // Each rel_visita_* table ties a row of visita to one other value through visita_id
            // and a second id column, with its own AUTOINCREMENT key. None has a uniqueness rule
            // on the pair, so the same link can be inserted twice unless the writing code checks
            // first.
            declarations.put(
                "rel_visita_auditores",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_auditores"
	            + "("
	            + "id  INTEGER  PRIMARY KEY   AUTOINCREMENT "
	            + ",visita_id  INTEGER "
	            + ",auditor_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );


            declarations.put(
                "rel_visita_distribucion_riego",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_distribucion_riego"
	            + "("
	            + "id  INTEGER  PRIMARY KEY  AUTOINCREMENT  "
	            + ",visita_id  INTEGER "
	            + ",distribucion_riego_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );


            declarations.put(
                "rel_visita_fuentes",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_fuentes"
	            + "("
	            + "id  INTEGER  PRIMARY KEY   AUTOINCREMENT "
	            + ",visita_id  INTEGER "
	            + ",fuente_agua_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );


            // Besides the link, this table keeps a comment text per visit and module, and an
            // id_db_cel column that also appears in visita and visita_detalle.
            declarations.put(
                "rel_visita_modulo_comentarios",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_modulo_comentarios"
	            + "("
	            + "id  INTEGER  PRIMARY KEY   AUTOINCREMENT "
	            + ",visita_id  INTEGER "
	            + ",modulo_id  INTEGER "
	            + ",comentarios  TEXT "
	            + ",status  INTEGER "
	            + ",id_db_cel  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );


            declarations.put(
                "rel_visita_personal",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_personal"
	            + "("
	            + "id  INTEGER  PRIMARY KEY  AUTOINCREMENT  "
	            + ",personal_id  INTEGER "
	            + ",visita_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            
            declarations.put(
                "rel_visita_productos",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_productos"
	            + "("
	            + "id  INTEGER  PRIMARY KEY  AUTOINCREMENT  "
	            + ",visita_id  INTEGER "
	            + ",producto_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );
            
            declarations.put(
                "rel_visita_riego",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_riego"
	            + "("
	            + "id  INTEGER  PRIMARY KEY   AUTOINCREMENT "
	            + ",visita_id  INTEGER "
	            + ",sistema_riego_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );
            
            // Unlike the rel_visita_* tables, this one uses a plain INTEGER PRIMARY KEY and stores
            // a nombre text together with puesto_id and empresa_id.
            declarations.put(
                "rel_empresa_personal",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_empresa_personal"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",nombre  TEXT "
	            + ",puesto_id  INTEGER "
	            + ",empresa_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );


            declarations.put(
                "rel_visita_terreno_adyacente",
                " CREATE TABLE IF NOT EXISTS "
                + "rel_visita_terreno_adyacente"
	            + "("
	            + "id  INTEGER  PRIMARY KEY   AUTOINCREMENT "
	            + ",visita_id  INTEGER "
	            + ",actividad_terreno_adyacente_id  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );


            // solicitud_id is not a key here, while cat_up_local makes a column of the same name
            // its primary key. nivel2_id and ano follow modified.
            declarations.put(
                "solicitudes",
                " CREATE TABLE IF NOT EXISTS "
                + "solicitudes"
	            + "("
	            + "solicitud_id  INTEGER "
	            + ",empresa_id  INTEGER "
	            + ",catestatus_id  INTEGER "
	            + ",user_id  INTEGER "
	            + ",codigo_solicitud  TEXT "
	            + ",fecha_creacion  DATETIME "
	            + ",fecha_cierre  DATETIME "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
	            + ",nivel2_id  INTEGER "
	            + ",ano  INTEGER "
                + ")"
            );


            // status sits after modified, the reverse of most tables, which matters only to
            // positional access.
            declarations.put(
                "solicitud_auditoria",
                " CREATE TABLE IF NOT EXISTS "
                + "solicitud_auditoria"
	            + "("
	            + "id  INTEGER  PRIMARY KEY "
	            + ",empresa_id  INTEGER "
	            + ",estatus_auditoria  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
	            + ",status  INTEGER "
 + ")"
            );


            // Its table name is the value the constructor writes into Constants.table1. Dates are
            // declared DATETIME, but the times of day hora_inicio and hora_fin are separate TEXT
            // columns. SQLite stores whatever is inserted under these declared types, so the text
            // format depends on the code that writes the rows. longitud and latitud share one
            // fragment, as they do in visita_detalle.
            declarations.put(
                "visita",
                " CREATE TABLE IF NOT EXISTS "
                + "visita"
	            + "("
	            + "id  INTEGER  PRIMARY KEY  AUTOINCREMENT "
	            + ",imei  TEXT "
	            + ",id_db_cel  INTEGER "
	            + ",user_id  INTEGER "
	            + ",metodo  INTEGER "
	            + ",fecha  DATETIME "
	            + ",fecha_hora  DATETIME "
	            + ",hora_inicio  TEXT "
	            + ",fecha_fin  DATETIME "
	            + ",hora_fin  TEXT "
	            + ",fecha_hora_sat  DATETIME "
	            + ",acc  REAL "
	            + ",distancia_qr  REAL "
	            + ",longitud REAL, latitud REAL "
	            + ",ano  INTEGER "
	            + ",tipo_visita_id  INTEGER "
	            + ",tipo_empresa_id  INTEGER "
	            + ",ha_cultivada  REAL "
	            + ",manzana_cultivada  REAL "
	            + ",no_instalaciones  INTEGER "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
	            + ",resultado  INTEGER "
	            + ",puntuacion  REAL "
	            + ",bien  INTEGER "
	            + ",mal  INTEGER "
	            + ",na  INTEGER "
	            + ",personal_atendio  INTEGER "
	            + ",la_gerencia  INTEGER "
	            + ",todas_produccion  INTEGER "
	            + ",mas_instalacion_empaque  INTEGER "
	            + ",croquis_disponible  INTEGER "
	            + ",plano_empaque  INTEGER "
	            + ",mezcla_productos  INTEGER "
	            + ",solicitud_id  INTEGER "
	            + ",comentario_reporte  TEXT "
	            + ",propiedad_id  INTEGER "
	            + ",uso_anterior_terreno_id  INTEGER "
	            + ",cultivo_anterior_id  INTEGER "
                + ")"
            );

            
            // Repeats the device, time and location columns of visita. It adds visita_id to link
            // each detail row to a visit, plus verificacion_id, resultado_id and a free-text
            // observacion.
            declarations.put(
                "visita_detalle",
                " CREATE TABLE IF NOT EXISTS "
                + "visita_detalle"
	            + "("
	            + "id  INTEGER  PRIMARY KEY  AUTOINCREMENT "
	            + ",imei  TEXT "
	            + ",id_db_cel  INTEGER "
	            + ",user_id  INTEGER "
	            + ",metodo  INTEGER "
	            + ",fecha  DATETIME "
	            + ",fecha_hora  DATETIME "
	            + ",fecha_hora_sat  DATETIME "
	            + ",acc  REAL "
	            + ",distancia_qr  REAL "
	            + ",longitud REAL, latitud REAL "
	            + ",visita_id  INTEGER "
	            + ",rel_empresa_sitio_id  INTEGER "
	            + ",verificacion_id  INTEGER "
	            + ",resultado_id  INTEGER "
	            + ",observacion  TEXT "
	            + ",status  INTEGER "
	            + ",created  DATETIME "
	            + ",modified  TIMESTAMP  DEFAULT CURRENT_TIMESTAMP "
                + ")"
            );

            
            // The two *_local tables are written differently, with each comma in its own fragment,
            // INT for some integers and TEXT for created. In SQLite, INT and INTEGER give the same
            // integer affinity, but only the exact words INTEGER PRIMARY KEY make the key the
            // rowid, which both tables do. Because solicitud_id is the key here, inserting a
            // second row with the same solicitud_id fails with a constraint error unless the
            // insert uses a conflict clause.
            declarations.put(
                "cat_up_local",
                " CREATE TABLE IF NOT EXISTS "
                + "cat_up_local"
	            + "("
                + "solicitud_id  INTEGER PRIMARY KEY "
	            + ", "
                + " name  TEXT "
                + ", "
                + " latitud  REAL "
                + ", "
                + " longitud  REAL "
                + ", "
                + " empresa_id  INT "
                + ", "
                + " empresa_name  TEXT "
                + ", "
                + " status  INT "
                + ", "
                + " created  TEXT "
                + ", "
	            + " modified  TIMESTAMP DEFAULT CURRENT_TIMESTAMP"
                + ")"
            );


            // Keeps only an id, name, status and the two timestamps. The map key, the table name
            // inside the SQL and the entry in tables must all match for a lookup to find this
            // statement.
            declarations.put(
                "auditores_local",
                " CREATE TABLE IF NOT EXISTS "
                + "auditores_local"
	            + "("
                + "id  INTEGER PRIMARY KEY "
	            + ", "
                + " name  TEXT "
                + ", "
                + " status  INT "
                + ", "
                + " created  TEXT "
                + ", "
	            + " modified  TIMESTAMP DEFAULT CURRENT_TIMESTAMP"
                + ")"
            );


            // Returns the same map object just stored in the declarations field, so changes a
            // caller makes to it show through that field until the next call.
            return declarations;
        
    }
        
	/**
	 * Returns the array itself, not a copy, so a caller that writes into it changes the names
	 * every later caller sees on this instance.
	 */
	public String[] getTables() {
		return tables;
	}


}
