// Functions the console and archive pages share: the form actions (hidden N_Action), the unsaved
// changes mark (span dirtytext, image save_icon), the tabs, the header buttons and the list boxes
// of the mailbox picker. A page may define any of them again inline; its own then counts.

// texts of these scripts; {0}, {1} ... stand for the arguments of getString
var scriptStrings = {
	ConfirmRemove: 'Remove {0}',
	ConfirmDelete: 'Delete {0}?',
	ConfirmDiscard: 'The changes are not saved. Go on and lose them?',
	SelectFirst: 'Select an entry first.'
};

function getString(key, args) {
	var s = scriptStrings[key];
	if (s === undefined) s = (typeof alize == 'function') ? alize(key) : key;
	for (var i = 0; args && i < args.length; i++) {
		s = s.split('{' + i + '}').join(args[i]);
	}
	return s;
}

// the action the form posts: nothing, new, load, save or delete
function setaction(a) {
	var f = document.getElementById('N_action');
	if (!f && document.forms[0]) f = document.forms[0].elements['N_Action'];
	if (f) f.value = a;
}

function isDirty() {
	var d = document.getElementById('dirtytext');
	return d != null && d.style.visibility == 'visible';
}

function SetDirty() {
	var save_icon = document.getElementById('save_icon');
	if (save_icon) {
		save_icon.src = save_icon.src.replace('disk_gray', 'disk_blue');
		save_icon.style.cursor = 'pointer';
		save_icon.onclick = SaveConfig;
	}
	var dirtytext = document.getElementById('dirtytext');
	if (dirtytext) dirtytext.style.visibility = 'visible';
}

function SaveConfig() {
	setaction('save');
	var dirtytext = document.getElementById('dirtytext');
	if (dirtytext) dirtytext.style.visibility = 'hidden';
	var save_icon = document.getElementById('save_icon');
	if (save_icon) save_icon.onclick = null;
	(document.myform || document.forms[0]).submit();
}

// true when nothing is unsaved or the user agrees to lose it
function DirtyCheck(o) {
	return !isDirty() || confirm(getString('ConfirmDiscard'));
}

// asks before the entry selected in the list is deleted
function ConfirmDelete(listId, n) {
	var l = document.getElementById(listId);
	if (!l || l.selectedIndex < 0) {
		alert(getString('SelectFirst'));
		return false;
	}
	return confirm(getString('ConfirmDelete', [l.options[l.selectedIndex].text]));
}

// the first click into the name of a new entry clears its proposed name
function CheckFirst(o) {
	var a = document.getElementById('noEntry');
	if (a && a.value == 'true') {
		a.value = 'false';
		o.value = '';
	}
}

// tab idTabN shows the Nth part of the tabContainer; ActiveTab keeps it over a post
function selectTab(id) {
	var a = document.getElementById('ActiveTab');
	if (a) a.value = id;
	var n = parseInt(id.substring(5), 10);
	for (var i = 1, t; (t = document.getElementById('idTab' + i)); i++) {
		t.className = (i == n) ? 'tab_active' : 'tab_inactive';
	}
	var c = document.getElementsByClassName('tabContainer')[0];
	for (var j = 0, k = 0; c && j < c.childNodes.length; j++) {
		if (c.childNodes[j].nodeName == 'DIV') c.childNodes[j].className = (++k == n) ? 'tabSelect' : 'tabUnSelect';
	}
	return false;
}

// the restore rights' checkboxes (acl.admin.restore, acl.user.restore) of the user and group pages:
// the restore section (restoreDiv) shows while one of them is checked
function ToggleRestoreDiv() {
	var d = document.getElementById('restoreDiv');
	if (!d) return;
	var a = document.getElementById('acl.admin.restore'), u = document.getElementById('acl.user.restore');
	d.style.display = ((a && a.checked) || (u && u.checked)) ? '' : 'none';
}

function PageRefresh() {
	if (DirtyCheck()) location.replace(location.href);
}

function ContextHelp(url) {
	window.open(url, 'help', 'width=700,height=600,scrollbars=yes,resizable=yes').focus();
}

// the nearest enclosing element of the type (TABLE, DIV, TR ...) below BODY
function getParent(obj, parenttype) {
	for (var o = obj.parentNode; o && o.nodeName != 'BODY'; o = o.parentNode) {
		if (o.nodeName == parenttype) return o;
	}
	return null;
}

// removes the entry (table or div) that holds the button
function deleteCriteria(o) {
	for (var p = o.parentNode; p && p.nodeName != 'BODY'; p = p.parentNode) {
		if (p.nodeName == 'TABLE' || p.nodeName == 'DIV') {
			p.parentNode.removeChild(p);
			break;
		}
	}
	SetDirty();
}

function clearAllSelections(rootId) {
	var b = document.getElementById(rootId).getElementsByTagName('INPUT');
	for (var i = 0; i < b.length; i++) {
		if (b[i].type == 'checkbox') b[i].checked = false;
	}
}

// The list boxes: ListBox shows a message in the frame qvtarget, ListBox2 the mailbox picker
// (User/search_selectmailbox.jsp), which hands the chosen mailboxes to AddMyUser or the page's
// element evil and then calls hidebox.
function showbox(id, frameName) {
	var box = document.getElementById(id);
	if (!box) {
		box = document.createElement('div');
		box.id = id;
		box.style.cssText = 'position:absolute;top:40px;left:5%;width:90%;height:80%;background:white;border:2px solid gray;z-index:10';
		box.innerHTML = '<iframe name="' + frameName + '" style="width:100%;height:100%" frameborder="0"></iframe>';
		document.body.appendChild(box);
	}
	box.style.display = 'block';
	return box.getElementsByTagName('IFRAME')[0];
}

function hidebox(id) {
	var box = document.getElementById(id);
	if (box) box.style.display = 'none';
}

function EList(type, idHook) {
	if (type == 'quickview') {
		showbox('ListBox', 'qvtarget').src = 'quickview_popup.jsp?id=' + encodeURIComponent(document.getElementById('eid').value);
		return;
	}
	var frame = showbox('ListBox2', 'ListBox2frame');
	var url = (typeof getUser == 'function' ? getUser() : '../User') + '/search_selectmailbox.jsp';
	var f = document.forms['SearchForm'];
	if (!f) {
		frame.src = url + '?type=' + encodeURIComponent(type) + '&idHook=' + encodeURIComponent(idHook || '');
		return;
	}
	f.elements['type'].value = type;
	f.elements['idHook'].value = idHook || '';
	// the page's address book settings go along to the picker
	var names = ['CCM', 'SIS', 'ab.systembind.force'];
	for (var i = 0; i < names.length; i++) {
		var v = document.getElementById(names[i]);
		if (!v) continue;
		var h = f.elements[names[i]];
		if (!h) {
			h = document.createElement('input');
			h.type = 'hidden';
			h.name = names[i];
			f.appendChild(h);
		}
		h.value = v.value;
	}
	f.action = url;
	f.target = 'ListBox2frame';
	f.submit();
}

// The field each member list of the job pages posts, one "uid:type" value per member (type 0: a
// mailbox), as Job and DeletionJob read them.
var memberFields = { 'include.jobmembers': 'incJobMember', 'exclude.jobmembers': 'delJobMember',
	'mailbox.jobmembers': 'incmd', 'hold.jobmembers': 'incLHMember', 'journal.jobmembers': 'exchange.journalbox' };

// A mailbox chosen in the picker: a checked box in the member list idHook, as the page lists the
// stored members, posted when the page saves.
function AddMyUser(uid, name, idHook) {
	var list = document.getElementById(idHook);
	var t = list.getElementsByTagName('INPUT');
	for (var i = 0; i < t.length; i++) {
		if (t[i].value.split(':')[0] == uid) return;
	}
	var e = document.createElement('span');
	e.innerHTML = '<input type="checkbox" checked onclick="SetDirty()"><br>';
	e.firstChild.name = memberFields[idHook] || idHook;
	e.firstChild.value = uid + ':0';
	e.insertBefore(document.createTextNode(name), e.lastChild);
	list.appendChild(e);
	SetDirty();
}

// "Save changes" saves too, for a page shown without its images
window.addEventListener('load', function() {
	var d = document.getElementById('dirtytext');
	if (d) d.onclick = function() {
		var s = document.getElementById('save_icon');
		if (s && s.onclick) s.onclick();
	};
});
