// The folder rows of a job's expiry (includefolderRoot, includefolderPhrase, ...).

// the row's check box "with subfolders" posts as its hidden includefolderRecurse
function ToggleCheckFolders(o) {
	var f = getParent(o, 'DIV').getElementsByTagName('INPUT');
	for (var i = 0; i < f.length; i++) {
		if (f[i].name == 'includefolderRecurse') f[i].value = o.checked ? 'true' : 'false';
	}
}
