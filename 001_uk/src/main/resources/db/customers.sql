-- The customer database that AccountSearchDialog searches in rep mode (MySQL/MariaDB): the tables
-- its SQL names. The bands live in the System database, as System.catalogue.
CREATE DATABASE IF NOT EXISTS `System`;
CREATE TABLE IF NOT EXISTS `System`.catalogue (
  band_table_name VARCHAR(32) NOT NULL PRIMARY KEY,
  band VARCHAR(32) NOT NULL
);

CREATE DATABASE IF NOT EXISTS customers;
USE customers;
CREATE TABLE IF NOT EXISTS customer (
  fk_id VARCHAR(16) NOT NULL PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  band VARCHAR(32) NOT NULL,
  settlement DECIMAL(5,2) NOT NULL DEFAULT 0,
  offer_types VARCHAR(16) NOT NULL DEFAULT 'All'
);
CREATE TABLE IF NOT EXISTS address (
  id INT NOT NULL PRIMARY KEY,
  building VARCHAR(64) NOT NULL DEFAULT '',
  street VARCHAR(64) NOT NULL DEFAULT '',
  area VARCHAR(64) NOT NULL DEFAULT '',
  town VARCHAR(64) NOT NULL DEFAULT '',
  fk_district VARCHAR(64) NOT NULL DEFAULT '',
  postcode VARCHAR(8) NOT NULL DEFAULT '',
  fk_country VARCHAR(64) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS delivery_address (
  id INT NOT NULL PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  fk_customer VARCHAR(16) NOT NULL,
  fk_address INT NOT NULL,
  FOREIGN KEY (fk_customer) REFERENCES customer (fk_id),
  FOREIGN KEY (fk_address) REFERENCES address (id)
);
