/*
 * Runs DatabaseConfigUtil in a separate JVM inside a temporary folder laid out like src/main,
 * holding copies of the model sources and an empty res/raw. It then checks that the written config
 * names four tables and matches the shipped one line for line. tables() drops the generated-on
 * stamp first, since it differs on each run.
 */
package com.ixralio.th;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DatabaseConfigUtil, run as its README command runs it, writes the config that the app ships. */
public class OrmConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static List<String> tables(Path config) throws Exception {
		return Files.readAllLines(config, StandardCharsets.UTF_8).stream()
				.filter(line -> !line.startsWith("# generated on")).collect(Collectors.toList());
	}

	@Test
	public void writesTheConfigOfTheFourTables() throws Exception {
		// a copy of src/main's layout: the model sources and res/raw
		File root = folder.getRoot();
		// This path is relative to the working directory, so the test must run from the module
		// root.
		Path model = Paths.get("src/main/java/com/ixralio/th/model");
		Path copy = root.toPath().resolve("java/com/ixralio/th/model");
		Files.createDirectories(copy);
		for (File source : model.toFile().listFiles()) {
			Files.copy(source.toPath(), copy.resolve(source.getName()));
		}
		Files.createDirectories(root.toPath().resolve("res/raw"));

		// Uses the same java binary and classpath as the test, with the temporary root as working
		// directory, so the tool finds the copied sources and writes into its res/raw.
		Process java = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "com.ixralio.th.db.DatabaseConfigUtil")
				.directory(root).inheritIO().start();
		// A non-zero exit fails here, before the file is read.
		assertEquals(0, java.waitFor());

		List<String> written = tables(root.toPath().resolve("res/raw/ormlite_config.txt"));
		assertEquals(4, written.stream().filter(line -> line.startsWith("tableName=")).count());
		assertEquals(tables(Paths.get("src/main/res/raw/ormlite_config.txt")), written);
	}
}
