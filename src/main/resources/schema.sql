-- Esquema de la base de datos que usan las clases de Mitalio.AdminRH.Entity (MariaDB).
-- Se puede cargar varias veces: cada tabla se borra y se vuelve a crear.

DROP VIEW IF EXISTS EMPRESA;
DROP TABLE IF EXISTS tempo, aplicante, examenrespondido, serierespondida, reactivorespondido, serie, examen,
  pregunta, respuesta, plantilla, percentil, escala, escalacalculada, escalabanamexexamen,
  habilidadesaplicante, habilidades, descripcionhabilidad, descripcionescala, clavesrepaplicante,
  reporte, bateriarespondida, bateria, bateriaexamen, historial, aplicantehabilidad,
  experiencialaboral, escolaridadaplicante, recently_viewed, usuario, empresa, usoempresa,
  usuarioaplicante, vacantes, aplicantevacantes, comentarios_usuario, externo_atributos, puesto,
  perfilpuesto;

CREATE TABLE aplicante (
  cveAplicante INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100), apellido1 VARCHAR(100), apellido2 VARCHAR(100),
  fechaNac DATE, sexo VARCHAR(1), email VARCHAR(150), contrasena VARCHAR(100),
  telefono VARCHAR(50), telcel VARCHAR(50), ciudad VARCHAR(100), puesto VARCHAR(100),
  tieneArchivos INT DEFAULT 0, tieneComentarios INT DEFAULT 0, ultimoExamen VARCHAR(100),
  comentAplicante TEXT, fechaHora DATETIME,
  FULLTEXT (comentAplicante)
);

CREATE TABLE examen (numExamen INT PRIMARY KEY, nombre VARCHAR(150));
CREATE TABLE serie (numExamen INT, numSerie INT, nombre VARCHAR(150), tiempoMaximo INT, urlInstruccion VARCHAR(255));
CREATE TABLE pregunta (numExamen INT, numSerie INT, numReactivo INT, textoPregunta TEXT, tipoPregunta VARCHAR(5), urlImagen VARCHAR(255));
CREATE TABLE respuesta (numExamen INT, numSerie INT, numReactivo INT, numOpcion INT, tipoRespuesta INT, textoOpcion TEXT);
CREATE TABLE plantilla (numExamen INT, numSerie INT, numEscala INT, numPlantilla INT, numReactivo INT, numOpcion INT);
CREATE TABLE percentil (numExamen INT, numSerie INT, numEscala INT, numPercentil INT, sexo VARCHAR(1),
  valorMinimo INT, valorMaximo INT, valorPercentil INT);
CREATE TABLE escala (numExamen INT, numSerie INT, numEscala INT, nombre VARCHAR(150), valorMin INT, valorMax INT, intervalo INT);
CREATE TABLE escalabanamexexamen (numExamen INT, numSerie INT, numEscala INT, valorMinimo INT, valorMaximo INT, valorEscala INT);

CREATE TABLE examenrespondido (numExamen INT, cveAplicante VARCHAR(50), fechaHora DATETIME, cveUsuario VARCHAR(50));
CREATE TABLE serierespondida (cveAplicante VARCHAR(50), numSerie INT, fechaHora DATETIME, numExamen INT);
CREATE TABLE reactivorespondido (
  cveAplicante VARCHAR(50), numSerie INT, numReactivo INT, numExamen INT,
  valorRespuesta INT, valorRespuesta2 INT, textoRespuesta TEXT DEFAULT '',
  PRIMARY KEY (cveAplicante, numExamen, numSerie, numReactivo)
);
CREATE TABLE escalacalculada (numExamen INT, numEscala INT, numSerie INT, cveAplicante VARCHAR(50),
  valorEscalaExamen INT, valorEscalaBanamex DOUBLE, valorEscalaDirecto INT);
CREATE TABLE habilidadesaplicante (numHabilidad INT, cveAplicante VARCHAR(50), numBateria INT,
  valorHabilidadAutomatico INT, valorHabilidad VARCHAR(50), modificado INT);
CREATE TABLE habilidades (numBateria INT, numHabilidad INT);
CREATE TABLE descripcionhabilidad (numHabilidad INT, valorHabilidad INT, descripcion TEXT);
CREATE TABLE descripcionescala (numExamen INT, numSerie INT, numEscala INT, valorMinimo INT, valorMaximo INT,
  titulo VARCHAR(255), descripcion TEXT, clave VARCHAR(50));
CREATE TABLE clavesrepaplicante (cveAplicante VARCHAR(50), numExamen INT, cveReporte VARCHAR(50), orden INT, paraReporte INT, numSerie INT);
CREATE TABLE reporte (cveAplicante VARCHAR(50), tipoReporte VARCHAR(50), textoReporte TEXT, ajustePuesto VARCHAR(50),
  nombreEvaluador VARCHAR(150), telefono VARCHAR(50), email VARCHAR(150));

CREATE TABLE bateria (cveUsuario VARCHAR(50), nombre VARCHAR(150), numBateria INT AUTO_INCREMENT PRIMARY KEY);
CREATE TABLE bateriaexamen (numExamen INT, numBateria INT, orden INT DEFAULT 0, cveUsuario VARCHAR(50),
  UNIQUE (numBateria, numExamen));
CREATE TABLE bateriarespondida (cveAplicante VARCHAR(50), numBateria INT);
CREATE TABLE historial (cveAplicante VARCHAR(50));
CREATE TABLE aplicantehabilidad (cveAplicante VARCHAR(50), nomHabilidad VARCHAR(150));
CREATE TABLE experiencialaboral (cveAplicante VARCHAR(50), funcionesgrales TEXT, motivoseparacion TEXT, puestodesempenado TEXT,
  FULLTEXT (funcionesgrales, motivoseparacion, puestodesempenado));
CREATE TABLE escolaridadaplicante (cveAplicante VARCHAR(50));
CREATE TABLE recently_viewed (cveUsuario VARCHAR(50), cveAplicante VARCHAR(50), fechaHora DATETIME,
  PRIMARY KEY (cveUsuario, cveAplicante));

CREATE TABLE empresa (
  numEmpresa INT AUTO_INCREMENT PRIMARY KEY, nombre VARCHAR(150),
  servidorEmail VARCHAR(150), email VARCHAR(150), pwd VARCHAR(100), urlCV VARCHAR(255) DEFAULT '',
  claveEmpresa VARCHAR(100), telefono2 VARCHAR(255), ACTIVADA VARCHAR(100)
);
CREATE VIEW EMPRESA AS SELECT * FROM empresa;
CREATE TABLE usoempresa (numEmpresa INT, fechaMaximoUso DATE);
CREATE TABLE usuario (cveUsuario VARCHAR(50) PRIMARY KEY, numEmpresa INT, nombre VARCHAR(150), perfilUsuario INT,
  contrasena VARCHAR(100), email VARCHAR(150));
CREATE TABLE usuarioaplicante (cveUsuario VARCHAR(50), cveAplicante VARCHAR(50), numVacante INT,
  PRIMARY KEY (cveUsuario, cveAplicante, numVacante));
CREATE TABLE puesto (numPuesto INT AUTO_INCREMENT PRIMARY KEY, nombre VARCHAR(150), descripcion TEXT, numEmpresa INT,
  oferta INT DEFAULT 0, requerimientos TEXT, fecha DATE, cdPlaza VARCHAR(150) DEFAULT '');
CREATE TABLE perfilpuesto (numPuesto INT, numExamen INT, numEscala INT, numSerie INT, valorRequerido INT);
CREATE TABLE vacantes (numVacante INT AUTO_INCREMENT PRIMARY KEY, numPuesto INT, cdPlaza VARCHAR(150), fecha DATE,
  oferta INT DEFAULT 0, cveUsuario VARCHAR(50));
CREATE TABLE aplicantevacantes (cveAplicante VARCHAR(50), numVacante INT, fechaHora DATETIME);
CREATE TABLE comentarios_usuario (id INT AUTO_INCREMENT PRIMARY KEY, cveAplicante VARCHAR(50), texto TEXT,
  contacto VARCHAR(150), fProxContacto VARCHAR(50), tipo VARCHAR(50), fechaHora DATETIME,
  FULLTEXT (texto));
CREATE TABLE externo_atributos (cveUsuario VARCHAR(50), ID_atributo VARCHAR(50));
